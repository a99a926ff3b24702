/*
 * Covers the settings tab and the app's back dialog. It checks the theme swatches, saved in
 * preferences, which recreate the activity. It also checks the daily reminder, which uses a time
 * picker, an AlarmManager alarm and a notification showing the word saved in the "word"
 * preferences. The share, rate and more-apps links are checked, and so are the back dialog's three
 * choices. Results are read from shared preferences, Robolectric's alarm, notification and
 * activity shadows, and the static MainActivity.preferences. After a recreate, app.get() gives the
 * new activity.
 */
package com.beltero.jawaindonesiaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Switch;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class SettingsTest extends AppTest {
    @Test
    public void pickingASwatchSavesTheThemeAndRecreatesInIt() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_settings);
        RecyclerView colors = activity.findViewById(R.id.colors);
        // There are twelve swatches, and with no saved theme the first one is checked.
        assertEquals(12, colors.getAdapter().getItemCount());
        assertTrue(((ToggleButton) colors.getChildAt(0)).isChecked());

        // The third swatch must store RedTheme under the theme key and destroy the activity so
        // that it restarts in the new theme.
        colors.getChildAt(2).performClick();
        idle();
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE);
        assertEquals(R.style.RedTheme, prefs.getInt(context.getString(R.string.theme_pref), 0));
        assertTrue(activity.isDestroyed());
        // The recreated activity comes from app.get(), since the old reference is destroyed.
        Toolbar toolbar = app.get().findViewById(R.id.toolbar);
        assertEquals(0xFFE53935, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void reminderSetsADailyAlarmWhoseNotificationShowsTheSavedWord() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_settings);
        // With no reminder set, the off description is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDescriptionOFF).getVisibility());

        // Turning the switch on opens a time picker; 07:05 is chosen and confirmed.
        activity.findViewById(R.id.mySwitch).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();

        SharedPreferences word = context.getSharedPreferences("word", Context.MODE_PRIVATE);
        String saved = word.getString("Word", null);
        // Setting the reminder saves a word with its meaning, and the two must match a row in the
        // table.
        assertEquals(MainActivity.dbManager.getSearchResult(saved).get(0).getMeaning(), word.getString("Meaning", null));
        assertTrue(reminderSaved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDescriptionON).getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats once a day, with its first trigger at the chosen hour and minute.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Firing the alarm must post a notification carrying the saved word and meaning in this
        // exact layout, and tapping it must open MainActivity.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("WORD OF THE DAY", shadowOf(shown).getContentTitle().toString());
        assertEquals("Word : " + saved + "  Meaning : " + word.getString("Meaning", null),
                shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // Reopening settings must show the switch as on; turning it off clears the saved flag,
        // shows the off description and cancels the alarm.
        tab(activity, R.id.nav_settings);
        Switch reminder = activity.findViewById(R.id.mySwitch);
        assertTrue(reminder.isChecked());
        reminder.performClick();
        assertFalse(reminderSaved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDescriptionOFF).getVisibility());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancellingTheTimePickerTurnsTheReminderOff() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_settings);
        Switch reminder = activity.findViewById(R.id.mySwitch);

        reminder.performClick();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(reminder.isChecked());
        assertFalse(reminderSaved());
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirPages() throws Exception {
        MainActivity activity = start();
        tab(activity, R.id.nav_settings);
        // Web store prefix shared by the three links below.
        String store = "https://play.google.com/store/apps/";

        tap(activity, "Share app");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is sharing_text, a blank line, then the app's store page link.
        assertEquals(activity.getString(R.string.sharing_text) + "\n\n" + store + "details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        tap(activity, "Rate app");
        assertEquals(store + "details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating opens the store page and sets the is_rated flag in the static preferences.
        assertTrue(MainActivity.preferences.getBoolean(activity.getString(R.string.is_rated), false));

        tap(activity, "More apps");
        assertEquals(store + "developer?id=" + activity.getString(R.string.more_apps), shadowOf(activity).getNextStartedActivity().getDataString());
        // More apps opens the developer page and keeps the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksToRateOrExitAndCanBeCancelled() throws Exception {
        MainActivity activity = start();

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the back dialog must keep the activity alive.
        dialog.cancel();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // A second start is needed because the first activity is finishing; its neutral choice
        // must only finish, starting nothing.
        MainActivity again = start();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * Reads the flag that stays true while a reminder is set.
     */
    private boolean reminderSaved() {
        return context.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getBoolean("NameOfThingToSave", false);
    }
}
