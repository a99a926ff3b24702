/*
 * Checks what a fresh start shows. The toolbar takes the theme stored in preferences before
 * launch, and the title, search item, five bottom tabs and ad view are all present. The word list
 * opens with its first page, and a word with its meaning is saved in the "word" preferences.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsDictionaryInSavedThemeAndSavesRandomWord() throws Exception {
        // The theme is saved before start() so the activity must read it on launch.
        context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE).edit()
                .putInt(context.getString(R.string.theme_pref), R.style.PinkTheme).commit();

        MainActivity activity = start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Expected toolbar colour for the saved theme.
        assertEquals(0xFFD81B60, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("Kamus Jawa Indonesia", ((TextView) activity.findViewById(R.id.tx_toolbar)).getText().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.nav_search).isVisible());
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottom_menu)).getMenu();
        assertEquals(5, tabs.size());
        assertEquals("Add word", tabs.findItem(R.id.nav_add_word).getTitle().toString());
        assertNotNull(activity.findViewById(R.id.adView));

        RecyclerAdapter list = WordListFragment.adapter;
        assertEquals("abang", list.data_list.get(0).getWord());
        assertEquals("merah", list.data_list.get(0).getMeaning());
        // The first page must hold at least DBManager.LIMIT rows, with ireng at index LIMIT - 1.
        assertEquals("ireng", list.data_list.get(DBManager.LIMIT - 1).getWord());

        SharedPreferences word = activity.getSharedPreferences("word", Context.MODE_PRIVATE);
        // The saved word must exist in the table, with its stored meaning saved beside it.
        Word saved = MainActivity.dbManager.getSearchResult(word.getString("Word", null)).get(0);
        assertEquals(saved.getMeaning(), word.getString("Meaning", null));
    }
}
