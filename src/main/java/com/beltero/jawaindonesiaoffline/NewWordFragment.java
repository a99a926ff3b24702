/*
 * Builds one of two screens depending on isNewWord: a form that saves a user-entered word and
 * meaning through MainActivity.dbManager, or a settings page with a theme chooser and a daily word
 * reminder switch. Turning the switch on starts RandomWordTask, which fills strWord and strMeaning
 * from one random tblDictionary row on a background thread, and opens a time picker. Confirming a
 * time stores that word pair in the "word" preferences and schedules a daily broadcast to
 * MyReceiver. The switch state is kept under "NameOfThingToSave" in "MY_PREFS_NAME"; it is read at
 * setup and written by both branches of the switch listener, and turning the switch off cancels
 * the broadcast.
 */
package com.beltero.jawaindonesiaoffline;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class NewWordFragment extends Fragment {
    Switch mySwitch;
    TextInputEditText word_input, meaning_input;
    /**
     * Chooses the layout in onCreateView: true gives the add-word form, false the settings page.
     */
    boolean isNewWord = true;
    TextView txtDescriptionON,txtDescriptionOFF;
    /**
     * Filled by RandomWordTask and replaced by a new empty list each time the switch turns on.
     */
    ArrayList<Word> words;
    SQLiteDatabase db;
    Cursor cur = null;

    /**
     * Holds the reminder time: the picker sets it, and it moves one day ahead if that time has
     * already passed.
     */
    Calendar mcurrentTime;
    String strWord;
    String strMeaning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (isNewWord) {
            v = inflater.inflate(R.layout.fragment_new_word, container, false);
            setNewWord(v);
        } else {
            v = inflater.inflate(R.layout.layout_settings, container, false);
            setSettings(v);
        }
        return v;
    }

    //add new word to db
    void setNewWord(View v) {
        word_input = v.findViewById(R.id.word_input);
        meaning_input = v.findViewById(R.id.meaning_input);
        // Tapping the label next to the checkbox flips the box, so the label works as part of it.
        final CheckBox cb = v.findViewById(R.id.to_fav);
        v.findViewById(R.id.txt_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
            }
        });
        FloatingActionButton btn_add = v.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Both fields must be non-empty, and TextUtils.isEmpty also treats null text as
                // empty. If either field is blank, the red Invalid Value bar is shown and nothing
                // is saved.
                if (!TextUtils.isEmpty(word_input.getText()) && !TextUtils.isEmpty(meaning_input.getText())) {
                    Word word = new Word();
                    // Marked as user-added so word lists show it with the user_added indicator, as
                    // RecyclerAdapter does.
                    word.setUserAdded(true);
                    word.setWord(word_input.getText().toString());
                    word.setMeaning(meaning_input.getText().toString());
                    // addNewWord returns the new row id as a long. It is narrowed to int and
                    // passed to addTo only when the checkbox is ticked.
                    long id = MainActivity.dbManager.addNewWord(word);

                    if (cb.isChecked())
                        MainActivity.dbManager.addTo((int) id, false);

                    Snackbar.make(v2, "Word Added", Snackbar.LENGTH_SHORT).show();
                    // The inputs and checkbox are reset only after a successful save, so rejected
                    // input stays in place to be corrected.
                    word_input.setText(null);
                    meaning_input.setText(null);
                    cb.setChecked(false);

                } else {
                    Snackbar s = Snackbar.make(v2, "Invalid Value", Snackbar.LENGTH_SHORT);
                    s.getView().setBackgroundColor(Color.RED);
                    s.show();
                }
            }
        });
    }

    //display color theme list
    void setSettings(View v) {
        // The one-argument RecyclerAdapter constructor puts the adapter in theme-chooser mode,
        // listing the color themes.
        RecyclerView colors = v.findViewById(R.id.colors);
        RecyclerAdapter adapter = new
                RecyclerAdapter(getContext());
        colors.setAdapter(adapter);

        mySwitch = v.findViewById(R.id.mySwitch);
        txtDescriptionOFF = v.findViewById(R.id.txtDescriptionOFF);
        txtDescriptionON = v.findViewById(R.id.txtDescriptionON);

        // set if switch is on or off at startup
        mySwitch.setChecked(false);

        // The saved switch state is applied before the listener is attached below, so restoring it
        // neither opens the time picker nor reschedules the alarm.
        SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        mySwitch.setChecked(prefs.getBoolean("NameOfThingToSave", false));

        // set description text visiblity at startup
        if (!mySwitch.isChecked()) {
            txtDescriptionOFF.setVisibility(View.VISIBLE);
            txtDescriptionON.setVisibility(View.GONE);

        } else {
            txtDescriptionON.setVisibility(View.VISIBLE);
            txtDescriptionOFF.setVisibility(View.GONE);
        }

        //check which switch is on/off
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //execute task to get data from db in a async task
                    words = new ArrayList<>();
                    new RandomWordTask().execute();

                    // The picker opens at the current hour and minute in 24-hour mode. The same
                    // Calendar is then overwritten with the chosen time, so its date stays today.
                    mcurrentTime = Calendar.getInstance();
                    int hours = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minutes = mcurrentTime.get(Calendar.MINUTE);
                    TimePickerDialog mTimePicker;
                    mTimePicker = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker,
                                                      int selectedHour, int selectedMinute) {

                                    String minStr = String.valueOf(selectedMinute);
                                    if (minStr.length() <= 1) {
                                        minStr = '0' + minStr;
                                    }
                                    // Hour and minute come from the picker and seconds are zeroed.
                                    // For example, picking 7:05 at 06:50:42 gives today at
                                    // 07:05:00, with milliseconds keeping their current value.
                                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                                    mcurrentTime.set(Calendar.SECOND, 0);

                                    // set description text visiblity when on
                                    txtDescriptionON.setVisibility(View.VISIBLE);
                                    txtDescriptionOFF.setVisibility(View.GONE);

                                    // commit writes the word pair synchronously, so it is stored
                                    // before the alarm is scheduled below.
                                    SharedPreferences pref = getActivity().getSharedPreferences("word", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("Word", strWord);
                                    editor.putString("Meaning", strMeaning);
                                    editor.commit();

                                    Intent myIntent = new Intent(getActivity(), MyReceiver.class);
                                    Log.e("CheckWord1", "" + strWord);
                                    Log.e("CheckMeaing1", "" + strMeaning);
                                    Log.e("CheckTime", "" + mcurrentTime.getTimeInMillis());
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, myIntent, 0);
                                    AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                    // Repeats every day; a time already past today first fires
                                    // tomorrow.
                                    if (mcurrentTime.before(Calendar.getInstance()))
                                        mcurrentTime.add(Calendar.DATE, 1);
                                    // RTC_WAKEUP uses wall-clock time and wakes the device.
                                    // INTERVAL_DAY repeats the alarm every 24 hours from the first
                                    // trigger.
                                    alarm.setRepeating(AlarmManager.RTC_WAKEUP, mcurrentTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                                    // save the data inside sharedPref
                                    SharedPreferences.Editor editor2 = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                                    // The switch is recorded as on only after a time is confirmed,
                                    // so leaving the picker without confirming never saves true.
                                    editor2.putBoolean("NameOfThingToSave", true);
                                    editor2.commit();
                                }
                            }, hours, minutes, true);

                    // Cancelling the picker, or leaving it with Back, flips the switch back off,
                    // which runs the off branch and saves false.
                    mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            mySwitch.setChecked(false);
                        }
                    });
                    mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mySwitch.setChecked(false);
                        }
                    });

                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();


                } else {
                    // save the data inside sharedPref
                    SharedPreferences.Editor editor2 = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                    editor2.putBoolean("NameOfThingToSave", false);
                    editor2.commit();
                    // The same request code and intent match the alarm set when the switch turned
                    // on, so that alarm is cancelled.
                    AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    alarm.cancel(PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(), MyReceiver.class), 0));

                    // set description text visiblity when off
                    txtDescriptionOFF.setVisibility(View.VISIBLE);
                    txtDescriptionON.setVisibility(View.GONE);
                }
            }
        });

        if (mySwitch.isChecked()) {
        }
    }
    /**
     * Loads one random dictionary row into strWord, strMeaning and words for the reminder.
     */
    private class RandomWordTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Clears the list the switch listener created just before execute, so each run starts
            // empty.
            words.clear();
            DBAdapter openHelper = new DBAdapter(getActivity());

            try {
                // Failures from createDataBase and openDataBase are only printed. The query below
                // still runs on whatever getReadableDatabase returns.
                openHelper.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                openHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            db = openHelper.getReadableDatabase();

            // Any exception from the query or column reads is caught and ignored; strWord and
            // strMeaning keep whatever values they held when it occurred.
            try {

                // ORDER BY RANDOM() LIMIT 1 returns at most one row, so the do-while body runs at
                // most once and leaves strWord and strMeaning holding that row's Word and Meaning
                // columns. On an empty table both keep their previous values.
                cur = db.rawQuery("SELECT * FROM tblDictionary ORDER BY RANDOM() LIMIT 1;", null);
                Log.d("qry", "select * from " + "tblDictionary" + ";", null);

                Log.d("SIZWA", cur.getCount() + "");
                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Word word=new Word();
                            strWord = cur.getString(cur.getColumnIndex("Word"));
                            strMeaning = cur.getString(cur.getColumnIndex("Meaning"));
                            Log.d("viewdd", "" + strWord);

                            word.setWord(strWord);
                            word.setMeaning(strMeaning);
                            words.add(word);

                        } while (cur.moveToNext());
                    }
                }
                cur.close();
                db.close();
                openHelper.close();
            } catch (Exception e) {
            }

            // The result is unused, and onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onPostExecute(Integer b) {
        }
    }
}
