/*
 * Returns the width in pixels of the activity's default display, filled into a fresh
 * DisplayMetrics on each call.
 */
package com.calroro.scifilauncher.background;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for the wallpaper grid.
 */
public class WallpaperHelper {
    private final Activity activity;

    public WallpaperHelper(Activity activity) {
        this.activity = activity;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
