/*
 * Runs a ten-question multiple-choice quiz. Each round takes a list from
 * MainActivity.dbManager.getQuiz and shows the first entry's word as the question, with its
 * meaning placed among four shuffled option views. The option holding the correct meaning is
 * tagged "ans". ans_listener checks the tapped view's tag, colors and counts the result, and 300
 * ms later resets the colors and calls setOptions for the next round. After ten answers,
 * setOptions shows the summary with the score, the wrong count and the time elapsed since
 * startTime.
 */
package com.beltero.jawaindonesiaoffline;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class QuizFragment extends Fragment {
    View root;
    ArrayList<Word> question;
    TextView txt_q, txt_count;
    /**
     * Option views in a fixed order; after the shuffle, index i shows question.get(i).
     */
    int[] ids = new int[]{R.id.op_1, R.id.op_2, R.id.op_3, R.id.op_4};
    int count = 0, correct_ans = 0, wrong_ans = 0;
    TypedArray array;
    int color;
    boolean answered;

    /**
     * Set when the fragment object is created, so the elapsed time counts from then until the
     * summary appears.
     */
    long startTime = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_quiz, container, false);

        initQuiz();
        return root;
    }

    void initQuiz() {
        // Reads colorPrimary from the saved theme, defaulting to AppTheme, and to black if the
        // attribute is missing. This color restores the option text after each answer.
        int theme = MainActivity.preferences.getInt(getString(R.string.theme_pref), R.style.AppTheme);
        array = getContext().obtainStyledAttributes(theme, new int[]{R.attr.colorPrimary});
        color = array.getColor(0, Color.BLACK);
        array.recycle();

        txt_q = root.findViewById(R.id.txt_question);
        txt_count = root.findViewById(R.id.count);

        for (int i = 0; i < 4; i++) {
            root.findViewById(ids[i]).setOnClickListener(ans_listener);
        }

        setOptions();
    }

    void setOptions() {
        if (count >= 10) {
            showPointsDialog();
            return;
        }

        question = MainActivity.dbManager.getQuiz();
        // The first entry is the correct one and must be taken before shuffling. getQuiz must
        // return at least four entries for the loop below.
        Word correct = question.get(0);
        txt_q.setText(correct.getWord());
        Collections.shuffle(question);

        for (int i = 0; i < 4; i++) {
            // Tags from the previous round are cleared first, so only one view carries "ans" for
            // findViewWithTag.
            root.findViewById(ids[i]).setTag(null);
            if (question.get(i).equals(correct))
                root.findViewById(ids[i]).setTag("ans");
            ((TextView) root.findViewById(ids[i])).setText(Html.fromHtml(question.get(i).getMeaning()));
        }

        // count is zero-based, so the first question shows "1 of 10".
        txt_count.setText(String.format("%d of %d", count + 1, 10));
    }

    View.OnClickListener ans_listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // One answer per question: taps before the next question loads are not counted.
            if (answered)
                return;
            answered = true;
            // Looked up before any colors change. On a wrong tap this view turns green while the
            // tapped view turns red.
            final TextView ans = root.findViewWithTag("ans");
            if (v.getTag() != null) {
                animateChange(v, getResources().getColor(R.color.green));
                ((TextView) v).setTextColor(Color.WHITE);
                correct_ans++;
            } else {
                animateChange(ans, getResources().getColor(R.color.green));
                animateChange(v, getResources().getColor(R.color.red));

                ((TextView) v).setTextColor(Color.WHITE);
                ans.setTextColor(Color.WHITE);
                wrong_ans++;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    answered = false;
                    // The screen may have been left during the delay.
                    if (!isAdded())
                        return;
                    v.setBackgroundColor(getResources().getColor(R.color.grey));
                    ans.setBackgroundColor(getResources().getColor(R.color.grey));

                    ((TextView) v).setTextColor(color);
                    ans.setTextColor(color);

                    setOptions();
                }
            }, 300);

            // Incremented right away, before the delayed runnable runs, so the setOptions call
            // inside it already sees the new count. After the tenth answer count is 10 and the
            // summary is shown instead of a question.
            count++;
        }
    };

    // Creates a color animation
    private void animateChange(final View v, int to) {
        // Animates from white to the target color over 250 ms, which finishes before the 300 ms
        // reset to grey.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, to);
        colorAnimation.setDuration(250);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                v.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });

        colorAnimation.start();
    }

    private void showPointsDialog() {
        // Whole seconds since startTime. Above 60 they are shown as whole minutes: 95 s becomes 1
        // with the minutes string, while exactly 60 stays 60 with the seconds string.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
        int txt = R.string.seconds;
        if (seconds > 60) {
            txt = R.string.minutes;
            seconds /= 60;
        }

        root.findViewById(R.id.summary).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.game_correct_ans)).setText(String.format("%d / %d", correct_ans, 10));
        ((TextView) root.findViewById(R.id.game_seconds)).setText(String.format("%d %s", seconds, getString(txt)));
        ((TextView) root.findViewById(R.id.game_correct_wrongans)).setText(String.format("%d / %s", wrong_ans, 10));
    }

    /**
     * Resets the counters and timer and hides the summary; initQuiz then reattaches the listeners
     * and loads the first question.
     */
    private void startAgain() {
        correct_ans = 0;
        wrong_ans = 0;
        count = 0;
        startTime = System.currentTimeMillis();
        root.findViewById(R.id.summary).setVisibility(View.GONE);

        initQuiz();
    }
}
