/*
 * Drives the add-word tab: the word and meaning fields, the favourite checkbox and the add button.
 * One test stores a new word; the other checks that a missing field is refused. Each outcome is
 * read from the snackbar text and from the database through getSearchResult and checkFav.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

public class NewWordTest extends AppTest {
    @Test
    public void addedWordIsStoredAsUserAddedAndFavourite() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_add_word);
        EditText word = activity.findViewById(R.id.word_input);
        EditText meaning = activity.findViewById(R.id.meaning_input);
        CheckBox favourite = activity.findViewById(R.id.to_fav);

        word.setText("aku");
        meaning.setText("saya");
        // Tapping the text label next to the checkbox must tick the checkbox as well.
        activity.findViewById(R.id.txt_fav).performClick();
        assertTrue(favourite.isChecked());
        activity.findViewById(R.id.btn_add).performClick();
        idle();

        // On success, a snackbar confirms the add, both fields are emptied and the checkbox is
        // reset for the next entry.
        assertEquals("Word Added", snackbar(activity).getText().toString());
        assertEquals("", word.getText().toString());
        assertEquals("", meaning.getText().toString());
        assertFalse(favourite.isChecked());
        // The prefix search for "aku" must return the new row first, marked user-added and already
        // a favourite.
        Word added = MainActivity.dbManager.getSearchResult("aku").get(0);
        assertEquals("saya", added.getMeaning());
        assertTrue(added.isUserAdded());
        assertTrue(MainActivity.dbManager.checkFav(added.getId()));
    }

    @Test
    public void anEmptyFieldStoresNothingAndKeepsWhatWasTyped() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_add_word);
        EditText word = activity.findViewById(R.id.word_input);
        word.setText("aku");
        // Only the word is filled in; the empty meaning must stop the insert.
        activity.findViewById(R.id.btn_add).performClick();
        idle();

        TextView message = snackbar(activity);
        assertEquals("Invalid Value", message.getText().toString());
        // The coloured view is the snackbar layout two parents above its text view; its background
        // must be this error colour.
        assertEquals(0xFFFF0000, ((ColorDrawable) ((View) message.getParent().getParent()).getBackground()).getColor());
        // The typed word must stay in its field so it can be corrected.
        assertEquals("aku", word.getText().toString());
        assertEquals(0, MainActivity.dbManager.getSearchResult("aku").size());
    }

    private static TextView snackbar(MainActivity activity) {
        return activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }
}
