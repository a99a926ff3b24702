package com.beltero.jawaindonesiaoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Starts the app as Android does, from the manifest's launcher activity. Robolectric keeps static
 * fields between tests, so the app's are put back as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every test shares the application context, so preferences written here are the ones the app
     * reads.
     */
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<? extends AppCompatActivity> app;
    ActivityController<DetailActivity> detail;

    @Before
    public void newProcess() {
        MainActivity.isSecond = false;
        // Without these resets a test would see the list type, adapter and no-data view left by
        // the test before it.
        WordListFragment.type = WordListFragment.TYPE_NONE;
        WordListFragment.adapter = null;
        WordListFragment.nodata = null;
        // AsyncTask work runs when it is started, so its result is there once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    MainActivity start() throws ClassNotFoundException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends AppCompatActivity> launcher =
                (Class<? extends AppCompatActivity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window so views get laid out; findViewHolderForAdapterPosition
        // and clicks need that.
        app = Robolectric.buildActivity(launcher, launch).setup().visible();
        // Runs work the activity posted while starting, such as the first page load.
        idle();
        return (MainActivity) app.get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps a tab of the bottom navigation. */
    static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types into the toolbar's search field. */
    static void search(MainActivity activity, String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.nav_search).getActionView()).setQuery(text, false);
        idle();
    }

    /** Taps the view that shows the given text, as a user finds it on the screen. */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This matches text by containment ignoring case, so another view holding the text first
        // would be the one tapped.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text.
        found.get(0).performClick();
        idle();
    }

    /** Taps the row of the shown list at the given position and starts the screen it asks for. */
    DetailActivity openWord(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.word_list);
        // The row must already be laid out on screen; otherwise the holder is null and this
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric only records the started intent, so the detail activity is built by hand
        // from it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        this.detail = Robolectric.buildActivity(DetailActivity.class, detail).setup();
        return this.detail.get();
    }
}
