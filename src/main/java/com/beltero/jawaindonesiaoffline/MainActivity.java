/*
 * Hosts the app's main screen: a toolbar with a search box, a banner ad, and a bottom navigation
 * bar whose taps swap a dictionary, favourites, quiz, settings or add-word fragment into
 * fragment_layout. Searching, the history and favourites lists, and clearing all act on the list
 * in WordListFragment through its static type, adapter and nodata members, with DBManager
 * supplying and deleting rows. Startup loads preferences and theme, wires the tabs, then runs
 * RandomWordTask, which picks one random dictionary entry and saves it to the "word" preferences
 * that MyReceiver shows as a notification. Back opens a rate-or-exit dialog instead of leaving.
 */
package com.beltero.jawaindonesiaoffline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set by the search listener from the first character of the query; public and static so other
     * classes can read it.
     */
    public static boolean isSecond;
    /**
     * Static and rebuilt in every onCreate, so code elsewhere reaching MainActivity.dbManager gets
     * the instance from the most recent creation.
     */
    static DBManager dbManager;
    /**
     * Loaded first in onCreate because the theme id to apply is stored in it.
     */
    static SharedPreferences preferences;
    static int ad_count;
    Toolbar toolbar;
    /**
     * Assigned only on the worker thread inside RandomWordTask.
     */
    Cursor cur = null;
    SQLiteDatabase db;
    BottomNavigationView bottomNavigationView;
    Dialog d;
    private TextView tx_toolbar;
    private ImageView img_historyDELETE;
    /**
     * Filled by RandomWordTask, which clears it at the start of each run.
     */
    ArrayList<Word> words;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute; when the query
     * yields no row it keeps its earlier value, null on a first run.
     */
    String strMeaning;
    String strWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
        // Must run before setContentView so the inflated views pick up the stored theme; AppTheme
        // is the fallback when nothing was saved.
        setTheme(preferences.getInt(getString(R.string.theme_pref), R.style.AppTheme));
        setContentView(R.layout.activity_main);

        AdManager.setUpBanner(this);

        toolbar = findViewById(R.id.toolbar);

        tx_toolbar = toolbar.findViewById(R.id.tx_toolbar);

        img_historyDELETE = toolbar.findViewById(R.id.img_historyDELETE);
        setSupportActionBar(toolbar);
        // The title is drawn by tx_toolbar instead, so the built-in title is hidden to avoid
        // showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        dbManager = new DBManager(this);

        bottomNavigationView = findViewById(R.id.bottom_menu);
        // Applied before the listener is attached, so every tab is already labelled and resized
        // when the first tab click arrives.
        disableShiftMode(bottomNavigationView);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        // Every tab except quiz, settings and add-word shows a WordListFragment;
                        // type stays TYPE_NONE for the dictionary tab.
                        Fragment fragment = new WordListFragment();

                        int type = WordListFragment.TYPE_NONE;

                        // Both branches show the ad and hide the delete icon; they differ only in
                        // the toolbar text and in whether the search item is visible.
                        if (item.getItemId() == R.id.nav_dictionary) {
                            findViewById(R.id.adView).setVisibility(View.VISIBLE);
                            ((TextView) toolbar.findViewById(R.id.tx_toolbar)).setText(R.string.app_name);
                            // Needs the action menu already inflated; the tab clicks come from
                            // onPrepareOptionsMenu, which runs after onCreateOptionsMenu, so the
                            // item exists.
                            toolbar.getMenu().findItem(R.id.nav_search).setVisible(true);
                            img_historyDELETE.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.adView).setVisibility(View.VISIBLE);
                            ((TextView) toolbar.findViewById(R.id.tx_toolbar)).setText(item.getTitle());
                            toolbar.getMenu().findItem(R.id.nav_search).setVisible(false);
                            img_historyDELETE.setVisibility(View.GONE);
                        }

                        switch (item.getItemId()) {

                            case R.id.nav_fav:
                                type = WordListFragment.TYPE_FAV;

                                break;

                            case R.id.nav_dictionary:
                                img_historyDELETE.setVisibility(View.GONE);
                                break;

                            case R.id.nav_quiz:
                                fragment = new QuizFragment();
                                img_historyDELETE.setVisibility(View.GONE);
                                break;

                            case R.id.nav_settings:
                                fragment = new NewWordFragment();
                                ((NewWordFragment) fragment).isNewWord = false;
                                img_historyDELETE.setVisibility(View.GONE);
                                break;

                            case R.id.nav_add_word:
                                fragment = new NewWordFragment();
                                img_historyDELETE.setVisibility(View.GONE);
                                break;

                            default:
                        }

                        // Only the dictionary and favourites tabs reach this with a
                        // WordListFragment; quiz, settings and add-word have replaced it.
                        if (fragment instanceof WordListFragment) {

                            ((WordListFragment) fragment).type = type;

                        }

                        // Each tap builds a fresh fragment and adds no back-stack entry, so back
                        // does not step between tabs. commitNow creates the list before the
                        // favourites check below reads its adapter.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitNow();

                        // Only the favourites tab offers clearing from here; history gets the same
                        // check through showHistory.
                        if (type == WordListFragment.TYPE_FAV) {
                            offerClear();
                        }

                        return true;
                    }
                });

        // Created before the task starts, because doInBackground clears and fills it.
        words = new ArrayList<Word>();
        new RandomWordTask().execute();

        // With saving off, the bottom bar does not restore its selected item after recreation; the
        // selection comes from the dictionary click in onPrepareOptionsMenu.
        bottomNavigationView.setSaveEnabled(false);

        AdManager.setUpInterstitialAd(this);

    }

    /**
     * Builds a yes/no confirmation dialog; only yes deletes anything.
     */
    private void clearData(View view) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_history_delete);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tvNo = dialog.findViewById(R.id.tx_no);

        TextView tvYes = dialog.findViewById(R.id.tx_yes);


        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The flag is true only when the history list is shown; any other type passes
        // false.
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbManager.clearTable(WordListFragment.type == WordListFragment.TYPE_HISTORY);

                // Emptying the adapter's list and notifying it updates the screen at once, without
                // reloading from the database.
                WordListFragment.adapter.data_list.clear();
                WordListFragment.adapter.notifyDataSetChanged();
                dialog.dismiss();
                // With nothing left to clear, the delete icon is hidden until offerClear shows it
                // again.
                img_historyDELETE.setVisibility(View.GONE);
            }
        });

        dialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_menu, menu);

        // The search widget lives in the toolbar's action menu, so its inner text field and close
        // button are reached by their widget ids.
        SearchView searchView = (SearchView) menu.findItem(R.id.nav_search).getActionView();

        TextView searchText = searchView.findViewById(R.id.search_src_text);
        // White hint, text and close icon keep the search box readable on the toolbar.
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);

        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; results already
                // refresh on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Search only affects the list tabs; on the quiz or form tabs typing changes
                // nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
                if (fragment instanceof WordListFragment) {
                    WordListFragment wordListFragment = (WordListFragment) fragment;
                    if (s.length() > 0) {
                        // Compares the first upper-cased character with 'z', so a query starting
                        // with "a" gives 'A' (65), not above 'z' (122), and sets false; only
                        // characters coded above 'z' set true.
                        isSecond = s.toUpperCase().charAt(0) > 'z';
                        wordListFragment.adapter.data_list.clear();
                        // Each keystroke replaces the whole list with the database search result
                        // for the full query.
                        wordListFragment.adapter.data_list.addAll(dbManager.getSearchResult(s));
                        wordListFragment.adapter.notifyDataSetChanged();
                        // Jumps to the top so the best matches are visible after each refresh.
                        wordListFragment.word_view.scrollToPosition(0);
                    } else {
                        isSecond = false;
                        // An emptied query clicks the dictionary tab, which rebuilds the full list
                        // and resets the toolbar.
                        findViewById(R.id.nav_dictionary).performClick();
                    }
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Labels every bottom tab, enlarges its icon and shrinks its labels; the reflection step turns
     * off the item-shifting animation.
     */
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reflection on a private field; when the field is absent, the exception skips all the
            // resizing below as well.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is restored once the value is written.
            shiftingMode.setAccessible(false);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                // Re-setting the checked state makes each item redraw with the label mode just
                // set.
                itemView.setChecked(itemView.getItemData().isChecked());
                View icon = itemView.findViewById(R.id.icon);
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                // 30 dp converted with the screen density, e.g. density 2.0 gives 60 px for both
                // width and height.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
                params.width = px;
                params.height = px;
                icon.setLayoutParams(params);
                ((TextView) itemView.findViewById(R.id.largeLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.f);
                ((TextView) itemView.findViewById(R.id.smallLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.f);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's dictionary item forwards to the bottom tab, so both paths run the same
        // setup.
        if (item.getItemId() == R.id.nav_dictionary) {
            findViewById(R.id.nav_dictionary).performClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every time the menu is prepared, the dictionary tab is clicked; since onCreate sets no
        // fragment itself, this is also what first fills fragment_layout.
        findViewById(R.id.nav_dictionary).performClick();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        View view = getLayoutInflater().inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setView(view);

        // Cancelable, so pressing back again or tapping outside closes the dialog and keeps the
        // activity open.
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.dialog_option_rate_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app first; if no activity handles the market URI, the catch
                    // opens the same page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // The activity closes after the store opens, whichever URI worked.
                finish();
            }
        });

        builder.setNeutralButton(R.string.dialog_option_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });

        builder.show();
    }

    /**
     * Opens the developer's store page, with the developer id taken from the more_apps string.
     */
    public void moreApps(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.more_apps)));
        startActivity(intent);

    }

    /**
     * The rate_now view records is_rated as true before opening the store page; any other view
     * that calls this closes the task.
     */
    public void rateApp(View view) {

        if (view.getId() == R.id.rate_now) {
            preferences.edit().putBoolean(getString(R.string.is_rated), true).apply();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else {
            finishAffinity();
        }


    }

    /**
     * Rounds down by casting, e.g. 16 dp at density 3.0 gives 48 px, and 10 dp at 1.5 gives 15.
     */
    int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Sends the sharing text plus the store link as plain text; no chooser is wrapped around the
     * intent.
     */
    public void shareApp(View view) {
        String shareApp = getString(R.string.sharing_text) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Shows the history list and offers the delete icon only when the list has entries.
     */
    public void showHistory(View view) {
        int type = WordListFragment.TYPE_HISTORY;

        // A fresh list is built on each call, so it reloads the current history rather than
        // reusing an earlier list.
        Fragment fragment = new WordListFragment();

        ((WordListFragment) fragment).type = type;

        // commitNow creates the history list before the check below reads its adapter.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitNow();

        // Set after the commit, replacing whatever heading the last tab left.
        tx_toolbar.setText("HISTORY");


        if (WordListFragment.type == WordListFragment.TYPE_HISTORY) {
            offerClear();
        }
    }

    /**
     * Offers the toolbar delete icon when the shown history or favourites list has entries, and
     * "No Data Found" when it is empty.
     */
    private void offerClear() {
        // Reads the adapter and nodata as static members of WordListFragment, so the list must
        // have been committed first, as both callers do with commitNow.
        if (WordListFragment.adapter.getItemCount() > 0) {
            img_historyDELETE.setVisibility(View.VISIBLE);
            // Each call sets a new listener, replacing the previous one, so only one delete dialog
            // opens per tap.
            img_historyDELETE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearData(view);
                }
            });
        } else {
            // An empty list shows the message instead of a delete icon, since there is nothing to
            // clear.
            WordListFragment.nodata.setText("No Data Found");
            WordListFragment.nodata.setVisibility(View.VISIBLE);
            img_historyDELETE.setVisibility(View.GONE);

        }
    }

    /**
     * The interstitial appears only once loaded; either way the quiz tab is clicked to build a new
     * QuizFragment.
     */
    public void playAgain(View view) {
        if (AdManager.ad != null && AdManager.ad.isLoaded()) {
            AdManager.ad.show();
        }
        findViewById(R.id.nav_quiz).performClick();
    }

    /**
     * Runs once per onCreate: the database work happens in doInBackground, and onPostExecute runs
     * on the main thread to save the picked word.
     */
    private class RandomWordTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(String... params) {
            words.clear();
            // createDataBase and openDataBase failures are only printed, so the task still tries
            // to read the database afterwards.
            DBAdapter openHelper = new DBAdapter(MainActivity.this);
            try {
                openHelper.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                openHelper.openDataBase();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Any failure from here on is swallowed by the catch, leaving strWord and strMeaning
            // unchanged.
            db = openHelper.getReadableDatabase();
            try {
                // LIMIT 1 means the loop below runs at most once, so words holds zero or one
                // word.
                cur = db.rawQuery("SELECT * FROM tblDictionary ORDER BY RANDOM() LIMIT 1;", null);
                Log.d("qry", "select * from tblDictionary;", null);
                Log.d("SIZWA", "" + cur.getCount());

                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Word word = new Word();
                            // Columns are looked up by the names Word and Meaning, so the table
                            // must have both.
                            strWord = cur.getString(cur.getColumnIndex("Word"));
                            strMeaning = cur.getString(cur.getColumnIndex("Meaning"));

                            Log.d("viewdd", "" + strWord);
                            word.setWord(strWord);
                            word.setMeaning(strMeaning);
                            words.add(word);
                        } while (cur.moveToNext());
                    }
                }
                // Closed in order: the cursor before the database it reads from, then the helper
                // that opened it.
                cur.close();
                db.close();
                openHelper.close();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.e(TAG, "onPostExecute: " + strWord);
            Log.e(TAG, "onPostExecute: " + strMeaning);
            // Writes to the same "word" file and the Word and Meaning keys that MyReceiver reads.
            SharedPreferences sharedPreferences = getSharedPreferences("word", MODE_PRIVATE);
            SharedPreferences.Editor mEdit1 = sharedPreferences.edit();
            mEdit1.putString("Word", strWord);
            mEdit1.putString("Meaning", strMeaning);
            // apply saves in the background without blocking the main thread.
            mEdit1.apply();

        }
    }

}
