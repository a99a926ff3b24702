package com.beltero.jawaindonesiaoffline;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does, from the manifest's launcher activity. Robolectric keeps static
 * fields between tests, so the app's are put back as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        MainActivity.isSecond = false;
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
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        idle();
        return (MainActivity) activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
