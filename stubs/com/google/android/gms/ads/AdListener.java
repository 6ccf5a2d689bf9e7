// Stand-in for the Google Mobile Ads AdListener class, written for this project.
package com.google.android.gms.ads;

/** Receives ad load results; both callbacks do nothing by default. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
