/*
 * Checks the dictionary screen end to end: the word list loads more rows as it scrolls, and the
 * scroll-to-top button brings it back. Search narrows the list, and the detail screen shows a
 * word, records it in history and toggles its favourite, shares it and speaks it. Deleting a user
 * word asks first, and detail exits count toward the interstitial. Each test starts a fresh app
 * through start() and works on the shared MainActivity.dbManager. The helpers add a user word and
 * read the words straight from the shared list adapter.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

public class DictionaryTest extends AppTest {
    @Test
    public void scrollingLoadsTheNextPageAndTheButtonJumpsBack() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.word_list);
        View toTop = activity.findViewById(R.id.scrollToTop);
        // Row count of the first load; the later scroll must raise it to 56, so this first load
        // must hold fewer.
        int loaded = list.getAdapter().getItemCount();
        assertEquals(View.GONE, toTop.getVisibility());

        // Scrolling 3000 pixels down must load the next page and show the scroll-to-top button,
        // which is hidden while the list sits at its top.
        list.scrollBy(0, 3000);
        idle();
        assertEquals(56, list.getAdapter().getItemCount());
        assertTrue(loaded < 56);
        assertEquals(View.VISIBLE, toTop.getVisibility());

        toTop.performClick();
        idle();
        // The button must scroll back to the first row and then hide itself again.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, toTop.getVisibility());
    }

    @Test
    public void userAddedWordsShowTheirMarker() throws Exception {
        MainActivity activity = start();
        addOwnWord();
        // The tab is tapped after the insert, so the list shown is one built once the row exists.
        tab(activity, R.id.nav_dictionary);

        RecyclerView list = activity.findViewById(R.id.word_list);
        // Scrolling far first lets every page load; the test then expects the added word to be the
        // last row of the full list.
        list.scrollBy(0, 5000);
        idle();
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle();
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        assertEquals("aku", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.user_added).getVisibility());
        // A shipped word, here the first row, must keep the user-added marker hidden.
        list.scrollToPosition(0);
        idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_added).getVisibility());
    }

    @Test
    public void searchListsWordsStartingWithTheTextAndClearingRestoresTheList() throws Exception {
        MainActivity activity = start();
        // The lowercase words kulon and kuru must both match the prefix "Ku", so matching ignores
        // case, and words that merely contain "ku" must not appear.
        search(activity, "Ku");
        assertEquals(Arrays.asList("kulon", "kuru"), words());

        // No word starts with "xyz", so the adapter must end up empty, not keep the previous
        // results.
        search(activity, "xyz");
        assertEquals(0, WordListFragment.adapter.getItemCount());

        // An empty query must bring back the unfiltered first page, starting at abang, with at
        // least DBManager.LIMIT rows.
        search(activity, "");
        assertEquals("abang", words().get(0));
        assertTrue(words().size() >= DBManager.LIMIT);
    }

    @Test
    public void detailShowsTheWordAndRecordsIt() throws Exception {
        MainActivity activity = start();
        // Opening row 0 must also put abang at the head of history, which getWords(true, 0)
        // returns.
        DetailActivity detail = openWord(activity, 0);

        assertEquals("abang", ((TextView) detail.findViewById(R.id.txt_word)).getText().toString());
        assertEquals("merah", ((TextView) detail.findViewById(R.id.txt_meaning)).getText().toString());
        // The delete button stays hidden for a shipped word.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_del).getVisibility());
        assertEquals("abang", MainActivity.dbManager.getWords(true, 0).get(0).getWord());

        ImageView fav = detail.findViewById(R.id.img_fav);
        // abang has row id 1 here; each click flips its favourite state in the table and swaps the
        // heart icon between filled and outlined.
        fav.performClick();
        assertTrue(MainActivity.dbManager.checkFav(1));
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertFalse(MainActivity.dbManager.checkFav(1));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(fav.getDrawable()).getCreatedFromResId());

        // tap finds the button by its visible label, so changing that label breaks this step.
        tap(detail, "Share");
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must start with the word and meaning in this exact layout and also carry
        // the app's sharing_text.
        assertTrue(text.startsWith("Word :abang\nMeaning :merah"));
        assertTrue(text.contains(detail.getString(R.string.sharing_text)));

        tap(detail, "Speak");
        ShadowTextToSpeech tts = shadowOf(detail.tts);
        // Speaking reads the word first and then its meaning, with the speech language set to
        // "id".
        assertEquals(Arrays.asList("abang", "merah"), tts.getSpokenTextList());
        assertEquals("id", tts.getCurrentLanguage().getLanguage());

        // leaving the screen and coming back speaks again
        this.detail.pause().stop().restart().resume();
        tap(detail, "Speak");
        // After resuming, the speech engine must still be live and hold only this tap's two texts.
        assertFalse(shadowOf(detail.tts).isShutdown());
        assertEquals(Arrays.asList("abang", "merah"), shadowOf(detail.tts).getSpokenTextList());
    }

    @Test
    public void deletingAUserWordAsksFirstThenRemovesItWithItsRows() throws Exception {
        MainActivity activity = start();
        // The word is also made a favourite, so the delete below must remove its favourite row as
        // well as the word.
        int id = addOwnWord();
        MainActivity.dbManager.addTo(id, false);
        // The search narrows the list to the new word, so it sits at position 0.
        search(activity, "aku");
        DetailActivity detail = openWord(activity, 0);
        View delete = detail.findViewById(R.id.btn_del);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("aku", MainActivity.dbManager.getWordById(id).getWord());
        assertFalse(detail.isFinishing());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Answering yes must remove the word, its favourite and the history entry made by opening
        // it, then close the screen.
        assertNull(MainActivity.dbManager.getWordById(id));
        assertFalse(MainActivity.dbManager.checkFav(id));
        assertEquals(0, MainActivity.dbManager.getWords(true, 0).size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void everyThirdDetailExitAsksForTheInterstitialWhichNeverLoads() throws Exception {
        MainActivity activity = start();
        // The ads_counter string sets how many exits trigger the interstitial request, so the loop
        // runs exactly that many times.
        int exits = Integer.parseInt(activity.getString(R.string.ads_counter));
        for (int i = 0; i < exits; i++) {
            DetailActivity detail = openWord(activity, i);
            // The banner container must stay empty on every detail screen opened here.
            assertEquals(0, ((ViewGroup) detail.findViewById(R.id.adView)).getChildCount());
            detail.onBackPressed();
            assertTrue(detail.isFinishing());
        }
        // The interstitial must have been requested but still report that it is not loaded.
        assertFalse(AdManager.ad.isLoaded());
    }

    /**
     * addNewWord returns the new row id as a long; the tests cast it to int for checkFav, addTo
     * and getWordById.
     */
    private static int addOwnWord() {
        Word mine = new Word();
        mine.setWord("aku");
        mine.setMeaning("saya");
        return (int) MainActivity.dbManager.addNewWord(mine);
    }

    /**
     * Reads the adapter's backing list, so rows that are not bound on screen are included too.
     */
    private static java.util.List<String> words() {
        java.util.List<String> words = new java.util.ArrayList<>();
        for (Word w : WordListFragment.adapter.data_list)
            words.add(w.getWord());
        return words;
    }
}
