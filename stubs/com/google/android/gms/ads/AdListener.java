// Stand-in for the ads SDK, which no registry serves: the ad callbacks, which the stand-in never calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
