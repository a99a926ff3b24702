/*
 * Plays the quiz tab through its ten questions and its summary screen. The right option is found
 * by its "ans" tag and checked against the word's meaning in the database, and one of the other
 * options serves as the wrong pick. Feedback colours are read at fixed points on the main looper's
 * clock. A second test checks that a second tap does not advance the quiz twice, and that leaving
 * the tab before the next question appears does not hide the dictionary.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class QuizTest extends AppTest {
    /**
     * The four answer option views; the loop picks a wrong answer from these.
     */
    private static final int[] OPTIONS = {R.id.op_1, R.id.op_2, R.id.op_3, R.id.op_4};

    @Test
    public void tenQuestionsThenSummaryAndPlayAgain() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_quiz);
        View summary = activity.findViewById(R.id.summary);
        assertEquals(View.GONE, summary.getVisibility());

        for (int i = 0; i < 10; i++) {
            assertEquals((i + 1) + " of 10", text(activity, R.id.count));
            String word = text(activity, R.id.txt_question);
            // The option tagged "ans" holds the right answer, which must equal the meaning of the
            // asked word.
            TextView right = activity.getWindow().getDecorView().findViewWithTag("ans");
            assertEquals(meaningOf(word), right.getText().toString());
            TextView wrong = null;
            // Each option that is not the right one overwrites wrong, so the last such option in
            // OPTIONS is used.
            for (int id : OPTIONS) {
                if (activity.findViewById(id) != right)
                    wrong = activity.findViewById(id);
            }

            // seven right answers, then three wrong ones
            TextView picked = i < 7 ? right : wrong;
            picked.performClick();
            // 280 ms after a tap, the right option must be green and a wrongly picked one red;
            // another 50 ms later, the picked option is grey again, so the reset falls between 280
            // and 330 ms.
            ShadowLooper.idleMainLooper(280, TimeUnit.MILLISECONDS);
            assertEquals(activity.getColor(R.color.green), background(right));
            if (picked == wrong)
                assertEquals(activity.getColor(R.color.red), background(wrong));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertEquals(activity.getColor(R.color.grey), background(picked));
        }

        assertEquals(View.VISIBLE, summary.getVisibility());
        // Seven right picks and three wrong ones must give "7 / 10" and "3 / 10", and the time
        // line must end with the seconds label.
        assertEquals("7 / 10", text(activity, R.id.game_correct_ans));
        assertEquals("3 / 10", text(activity, R.id.game_correct_wrongans));
        assertTrue(text(activity, R.id.game_seconds).endsWith(activity.getString(R.string.seconds)));

        // Play again must restart the count at the first question and hide the summary.
        tap(activity, "Play again");
        assertEquals("1 of 10", text(activity, R.id.count));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void anAnswerCountsOnceAndLeavingBeforeTheNextQuestionIsSafe() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_quiz);
        View right = activity.getWindow().getDecorView().findViewWithTag("ans");
        right.performClick();
        // A second tap right after the first must not count again; after 300 ms the quiz has moved
        // on by only one question.
        activity.findViewById(R.id.op_1).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("2 of 10", text(activity, R.id.count));

        activity.findViewById(R.id.op_1).performClick();
        // Switching to the dictionary while the next question is still pending must leave the word
        // list showing once that delay has passed.
        tab(activity, R.id.nav_dictionary);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.word_list).getVisibility());
    }

    /**
     * The search is by prefix, so the exact word is picked from the results; null means no row
     * matched exactly.
     */
    private static String meaningOf(String word) {
        for (Word w : MainActivity.dbManager.getSearchResult(word))
            if (w.getWord().equals(word))
                return w.getMeaning();
        return null;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
