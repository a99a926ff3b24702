/*
 * Covers the favourites and history lists of WordListFragment. This includes their delete icon,
 * the confirmation dialog with its yes and no views, the list's own clear button and the empty "No
 * Data Found" state. Favourites are added through MainActivity.dbManager.addTo or a detail
 * screen's toggleFav. History rows come from opening words with openWord. Each test then checks
 * both the shown adapter and the tables through getWords(false, 0) for favourites and
 * getWords(true, 0) for history.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppTest {
    @Test
    public void favouritesListAndClearingAsksFirst() throws Exception {
        MainActivity activity = start();
        // Rows 3 and 5 are marked favourite in the table before the tab opens, so the list must
        // load them from the database.
        MainActivity.dbManager.addTo(3, false);
        MainActivity.dbManager.addTo(5, false);
        tab(activity, R.id.nav_fav);

        assertEquals("Favourite", title(activity));
        assertEquals(2, WordListFragment.adapter.getItemCount());
        // Of the two favourites, adhi must come first.
        assertEquals("adhi", WordListFragment.adapter.data_list.get(0).getWord());
        View delete = activity.findViewById(R.id.img_historyDELETE);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // Choosing no must leave both favourites in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_no).performClick();
        idle();
        assertEquals(2, MainActivity.dbManager.getWords(false, 0).size());

        delete.performClick();
        // Choosing yes must empty both the table and the shown list, and hide the delete icon
        // since nothing is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_yes).performClick();
        idle();
        assertEquals(0, WordListFragment.adapter.getItemCount());
        assertEquals(0, MainActivity.dbManager.getWords(false, 0).size());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void listClearButtonEmptiesFavouritesOnly() throws Exception {
        MainActivity activity = start();
        // Opening the word records it in history, and toggleFav accepts a null view; clearing
        // favourites must leave that history row in place.
        openWord(activity, 0).toggleFav(null);
        tab(activity, R.id.nav_fav);

        activity.findViewById(R.id.clear_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_yes).performClick();
        idle();
        assertEquals(0, WordListFragment.adapter.getItemCount());
        assertEquals(0, MainActivity.dbManager.getWords(false, 0).size());
        assertEquals(1, MainActivity.dbManager.getWords(true, 0).size());
    }

    @Test
    public void emptyFavouritesShowNoDataEvenAfterASearchFoundNothing() throws Exception {
        MainActivity activity = start();
        // A search that finds nothing runs first; the favourites tab must still show its own empty
        // message rather than leftover search state.
        search(activity, "q");

        tab(activity, R.id.nav_fav);
        assertEquals("No Data Found", ((TextView) activity.findViewById(R.id.no_data)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_historyDELETE).getVisibility());
    }

    @Test
    public void historyListsOpenedWordsNewestFirstAndClearsOnlyHistory() throws Exception {
        MainActivity activity = start();
        openWord(activity, 0);
        // abang is opened first and adhem second, and adhem is made a favourite so the history
        // clear can be checked not to touch favourites.
        openWord(activity, 1).toggleFav(null);
        tab(activity, R.id.nav_settings);

        tap(activity, "History");
        assertEquals("HISTORY", title(activity));
        // History lists the newest opening first, so adhem comes before abang.
        assertEquals("adhem", WordListFragment.adapter.data_list.get(0).getWord());
        assertEquals("abang", WordListFragment.adapter.data_list.get(1).getWord());

        activity.findViewById(R.id.img_historyDELETE).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_yes).performClick();
        idle();
        assertEquals(0, WordListFragment.adapter.getItemCount());
        assertEquals(0, MainActivity.dbManager.getWords(true, 0).size());
        // After clearing history, the table is empty while the one favourite stays.
        assertEquals(1, MainActivity.dbManager.getWords(false, 0).size());
    }

    @Test
    public void emptyHistoryOffersNoDelete() throws Exception {
        // With nothing opened yet, history must show the empty message and offer no delete icon.
        MainActivity activity = start();
        tab(activity, R.id.nav_settings);

        tap(activity, "History");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_historyDELETE).getVisibility());
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tx_toolbar)).getText().toString();
    }
}
