/*
 * Shows one Word passed in as a serializable extra and lets the user favourite it, delete it if
 * the user added it, share it, or hear it spoken. Each time the screen is created it adds a
 * history row for the word. It depends on MainActivity.preferences and MainActivity.dbManager
 * being set up already. The TextToSpeech engine is created in onCreate, shut down in onStop and
 * created again in onRestart.
 */
package com.beltero.jawaindonesiaoffline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class DetailActivity extends AppCompatActivity
{
    ImageView img_fav ;
    /**
     * Tracks whether the favourites table holds this word; toggleFav flips it after each database
     * change.
     */
    boolean isFav;
    Word word;
    /**
     * Names the extra key; without a Word stored under it, word is null and onCreate fails at
     * getId.
     */
    static String EXTRA_DETAILS = "details";
    TextView txt_meaning, txt_word;
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //set the theme stored in the preferences
        setTheme(MainActivity.preferences.getInt(getString(R.string.theme_pref), R.style.AppTheme));
        setContentView(R.layout.activity_detail);

        initTts();
        Intent intent = getIntent();
        AdManager.setUpBanner(this);
        word = (Word) intent.getSerializableExtra(EXTRA_DETAILS);
        isFav = MainActivity.dbManager.checkFav(word.getId());
        txt_meaning = findViewById(R.id.txt_meaning);
        txt_word = findViewById(R.id.txt_word);
        img_fav = findViewById(R.id.img_fav);
        txt_word.setText(word.getWord());
        txt_meaning.setText(Html.fromHtml(word.getMeaning()));
        if (isFav)
            img_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
        if (word.isUserAdded())
            findViewById(R.id.btn_del).setVisibility(View.VISIBLE);

        // This runs on every creation, so reopening the same word adds another history row.
        MainActivity.dbManager.addTo(word.getId(), true);
    }


    /**
     * The image swap and the isFav flip keep the icon in line with the database state.
     */
    public void toggleFav(View v){
        if (isFav)
        {
            MainActivity.dbManager.removeFrom(word.getId(), false);
            img_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        else
        {
            MainActivity.dbManager.addTo(word.getId(), false);
            img_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        isFav = !isFav;

    }

    /**
     * Asks for confirmation first. OK removes the word from the dictionary, history and
     * favourites, then leaves through onBackPressed, which also counts toward the interstitial.
     */
    public void removeWord(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Deleting Word")
                .setMessage("This Word Will get Removed")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        MainActivity.dbManager.removeWord(word.getId());
                        dialog.cancel();
                        onBackPressed();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    /**
     * Shares the raw stored meaning, not the Html.fromHtml form shown on screen.
     */
    public void shareWord(View v){
        String shareText = "Word :"+word.getWord() + "\nMeaning :"+word.getMeaning()
                +"\n\n"  + getString(R.string.sharing_text) +"\n\n"
                +"https://play.google.com/store/apps/details?id="+ getPackageName() ;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, shareText);
        i.setType("text/plain");
        startActivity(i);
    }

    private void initTts()
    {

        // onInit runs later; on success it sets US English, and a missing or unsupported language
        // only shows a toast.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener()
        {

            @Override
            public void onInit(int status)
            {
                // checking for successful initialization
                if (status == TextToSpeech.SUCCESS)
                {

                    // setting the language for the tts
                    int result = tts.setLanguage(Locale.US);

                    // if the result is TextToSpeech.LANG_MISSING_DATA or TextToSpeech.LANG_NOT_SUPPORTED
                    // it means language is not supported
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Toast.makeText(getApplicationContext(),
                                "Not Supported",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Flushes the queue, speaks the word, then switches to the tts_locale language and queues the
     * meaning after it. Nothing here sets the language back to US English.
     */
    public void speak(View view)
    {
        tts.speak(txt_word.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        tts.setLanguage(new Locale(getString(R.string.tts_locale)));

        tts.speak(txt_meaning.getText().toString(), TextToSpeech.QUEUE_ADD, null);
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after the activity is finished, and counts as one call toward the interstitial
        // threshold.
        AdManager.onClickInterstial(this);
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        // The engine is shut down on every stop; onRestart makes a new one.
        tts.stop();
        tts.shutdown();
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        initTts();
    }
}
