/*
 * Reads wallpaper-gallery settings from the default shared preferences: the grid column count, 3
 * when unset, and the wallpaper server's base address, with a built-in default.
 */
package com.calroro.scifilauncher.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the wallpaper gallery.
 */
public class AppPreferences {
    private static final String GRID_COLUMNS = "wallpaper_grid_columns";
    private static final String WALLPAPER_SERVER = "wallpaper_server";
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getNoOfGridColumns() {
        return prefs.getInt(GRID_COLUMNS, 3);
    }

    /**
     * Base address of the wallpaper server, without a trailing slash.
     */
    public String getWallpaperServer() {
        // Callers append paths starting with a slash, such as "/wallpapers/images/", so a stored
        // value ending in "/" would give a double slash.
        return prefs.getString(WALLPAPER_SERVER, "http://203.0.113.10");
    }
}
