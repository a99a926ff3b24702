/*
 * Shows banner and interstitial ads, but only when the ads_visibility string resource is exactly
 * "yes". A single static interstitial is shared by every activity: setUpInterstitialAd creates it
 * and loads it, and a close listener loads the next one. onClickInterstial shows it on every
 * adCount-th call. showIntentAds shows it before starting an activity and starts that activity
 * once the ad is closed. Banners are handled separately, one AdView per activity, and are
 * requested again whenever a load fails.
 */
package com.beltero.jawaindonesiaoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * When true, loadAd and loadBanner add the device named by the test_device string to each
     * request.
     */
    static boolean ENBALE_TEST = false;


    /**
     * Stays null until setUpInterstitialAd runs with ads visible; loadAd and onClickInterstial use
     * it without a null check.
     */
    static InterstitialAd ad ;
    /**
     * Counts calls to onClickInterstial since the last reset; it goes from 1 up to adCount and
     * then back to 0.
     */
    private static  int count = 0;

    /**
     * Taken from ads_counter; with 3, the 3rd, 6th, 9th and later such calls of onClickInterstial
     * try to show an ad.
     */
    private  static  int adCount=0;

    private final static String TAG = "AD MANAGER";

    /**
     * Looks up R.id.adView in the activity, so that view must be in the current layout; each
     * failed load requests a new one.
     */
    static void setUpBanner(final Activity activity){
        if (activity.getString(R.string.ads_visibility).equals("yes")) {
            final AdView adView = activity.findViewById(R.id.adView);
            loadBanner(adView, activity);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    loadBanner(adView, activity);
                }
            });
        }
    }

    /**
     * Must run before onClickInterstial, which reads the static ad and would hit a null ad
     * otherwise.
     */
    static void setUpInterstitialAd(final Activity activity){
        // This runs even when ads are hidden; parseInt throws NumberFormatException if ads_counter
        // is not an integer.
        adCount = Integer.parseInt(activity.getString(R.string.ads_counter));
        String nAds = String.valueOf(adCount);
        if (activity.getString(R.string.ads_visibility).equals("yes")) {


            if (activity.getString(R.string.ads_counter).equals(nAds)) {
                ad = new InterstitialAd(activity);
            }
            ad.setAdUnitId(activity.getString(R.string.interstitial_id));
            loadAd(activity);
            // After each close a new ad is loaded, so the next show finds one ready.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "onAdFailedToLoad: ");
                }
            });
        }
    }

    /**
     * The intent starts at once when no ad is loaded, otherwise after the shown ad closes; context
     * must be an Activity because the close handler casts it for loadAd.
     */
    static void showIntentAds(final Intent intent, final Context context){
        // ad stays null when ads are turned off.
        if (ad != null && ad.isLoaded()) {
            ad.show();
            // Replaces the listener set in setUpInterstitialAd; later closes only reload, and the
            // intent starts on the first close alone.
            ad.setAdListener(new AdListener() {
                boolean started;
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAd((Activity) context);
                    if (!started)
                        context.startActivity(intent);
                    started = true;
                }
            });
        }
        else {
            context.startActivity(intent);
        }
    }


    /**
     * Needs ad to be non-null whenever ads are visible; when they are hidden, nothing is
     * requested.
     */
    private static void loadAd(Activity activity){
        if (activity.getString(R.string.ads_visibility).equals("yes")) {
            if (ENBALE_TEST) {
                ad.loadAd(new AdRequest.Builder()
                        .addTestDevice(activity.getString(R.string.test_device))
                        .build());
            } else {

                ad.loadAd(new AdRequest.Builder()
                        .build());
            }
        }
    }
    /**
     * Mirrors loadAd for a banner: it does nothing when ads are hidden.
     */
    private static void loadBanner(AdView adView, Context context){
        if (context.getString(R.string.ads_visibility).equals("yes")) {
            if (ENBALE_TEST) {
                adView.loadAd(new AdRequest.Builder()
                        .addTestDevice(context.getString(R.string.test_device))
                        .build());
            } else {

                adView.loadAd(new AdRequest.Builder()
                        .build());
            }
        }
    }


    /**
     * count grows even while ads are hidden, and it resets on reaching adCount whether or not an
     * ad was shown; with adCount 0 the first increment already passes it, so no ad ever shows.
     */
    public static  void onClickInterstial(Activity activity){
        count++;
        if (count==adCount)
        {
            if (activity.getString(R.string.ads_visibility).equals("yes")) {
                if (ad.isLoaded())
                    ad.show();
            }
            count = 0;
        }
    }
}
