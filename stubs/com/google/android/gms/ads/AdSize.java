// Stand-in for the Google Mobile Ads AdSize class, written for this project.
package com.google.android.gms.ads;

/** Banner size constant; carries nothing. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
