/*
 * Static getters and setters keep launcher settings as key–value pairs in the app's default
 * SharedPreferences file, and each method opens that file anew from the application context.
 * Setters write one key and call apply(), so the value is visible at once to any later getter in
 * the process while the disk write runs in the background. Getters return a fixed default when the
 * key was never written, so no setup call is needed before the first read. Some keys are only
 * written here and others only read, and the string constants are the only link between a setter
 * and its getter.
 */
package com.calroro.scifilauncher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds no state of its own; every call goes through SharedPreferences, so no instance is ever
 * needed.
 */
public class LauncherPrefs {

    /**
     * The string values, not the constant names, are the keys stored on the device. Changing a
     * value makes existing installs read the default again, and storing another type under the
     * same key makes the typed getter throw ClassCastException.
     */
    private static final String DESKTOP_APP_COLOR = "desktop_app_color";
    private static final String TIME_COLOR = "time_color";
    private static final String SHOW_HIDDEN_APPS = "isShowHiddenApp";
    private static final String LOCK_FILE_MANAGER = "isLockFileManager";
    private static final String FAHRENHEIT_UNIT = "isFahrenheitUnit";
    private static final String NAV_KEYS_ENABLED = "isNavKeysEnabled";
    private static final String PUSH_NOTI_ENABLED = "isPushNotiEnabled";
    private static final String START_LAUNCHER_ENABLED = "isStartLauncherEnabled";
    private static final String RELOAD_APPS = "isReloadApps";
    private static final String NEW_THEME_COUNT = "new_theme_count";
    private static final String THEME_FOLDER_NAME = "theme_folder_name";
    /**
     * Despite its name, this key holds the int written by setGridPos and read by getGridPos, so
     * both must keep using it.
     */
    private static final String GRID_SIZE = "grid_size";
    private static final String REFRESH_GRID = "refresh_grid";
    private static final String PORT_FIRST_TIME = "isPortFirstTime";
    private static final String LAND_FIRST_TIME = "isLandFirstTime";
    private static final String SCALE_TYPE = "scale_type";
    private static final String THEME_SERVER = "theme_server";
    private static final String WEATHER_SERVER = "weather_server";

    /**
     * Stores the colour string exactly as given, with no format check; no getter for this key
     * appears in this class.
     */
    public static void setDesktopAppColor(Context context, String color) {
        // The application context reaches the same default file whatever Context the caller passes
        // in.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(DESKTOP_APP_COLOR, color);
        // apply() updates the in-memory map at once and writes to disk asynchronously, returning
        // no success result, unlike commit().
        edit.apply();
    }

    public static void setTimeColor(Context context, String color) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(TIME_COLOR, color);
        edit.apply();
    }

    /**
     * putBoolean takes a primitive, so a null Boolean here throws NullPointerException on unboxing
     * before anything is written.
     */
    public static void setShowHiddenApps(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(SHOW_HIDDEN_APPS, value);
        edit.apply();
    }

    public static boolean getShowHiddenApps(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Reads false until a value is stored; the lock, Fahrenheit, nav-key and refresh-grid
        // getters use the same default.
        return prefs.getBoolean(SHOW_HIDDEN_APPS, false);
    }

    public static void setLockFileManager(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(LOCK_FILE_MANAGER, value);
        edit.apply();
    }

    public static boolean getLockFileManager(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(LOCK_FILE_MANAGER, false);
    }

    public static void setFahrenheitUnit(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(FAHRENHEIT_UNIT, value);
        edit.apply();
    }

    public static boolean getFahrenheitUnit(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(FAHRENHEIT_UNIT, false);
    }

    public static void setNavKeysEnabled(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(NAV_KEYS_ENABLED, value);
        edit.apply();
    }

    public static boolean getNavKeysEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(NAV_KEYS_ENABLED, false);
    }

    public static void setPushNotiEnabled(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PUSH_NOTI_ENABLED, value);
        edit.apply();
    }

    public static boolean getPushNotiEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, unlike the flags above, so this reads as enabled before
        // setPushNotiEnabled is ever called; getStartLauncherEnabled works the same way.
        return prefs.getBoolean(PUSH_NOTI_ENABLED, true);
    }

    public static void setStartLauncherEnabled(Context context, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(START_LAUNCHER_ENABLED, value);
        edit.apply();
    }

    public static boolean getStartLauncherEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(START_LAUNCHER_ENABLED, true);
    }

    /**
     * The count is kept as a String, so a reader must use getString for this key, because getInt
     * on it would throw ClassCastException.
     */
    public static void setThemeCount(Context context, String count) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(NEW_THEME_COUNT, count);
        edit.apply();
    }

    public static void setThemeFolderName(Context context, String folderName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(THEME_FOLDER_NAME, folderName);
        edit.apply();
    }

    public static String getThemeFolderName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns null when no folder name was stored, so callers must check for null before using
        // the result.
        return prefs.getString(THEME_FOLDER_NAME, null);
    }

    public static void setGridPos(Context context, int pos) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        // No range check is made, so any int, negatives included, is stored as given.
        edit.putInt(GRID_SIZE, pos);
        edit.apply();
    }

    public static int getGridPos(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A fresh install reads 1 here.
        return prefs.getInt(GRID_SIZE, 1);
    }

    public static void setRefreshGrid(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(REFRESH_GRID, value);
        edit.apply();
    }

    public static boolean getRefreshGrid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(REFRESH_GRID, false);
    }

    public static void setPortFirstTime(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PORT_FIRST_TIME, value);
        edit.apply();
    }

    public static boolean getPortFirstTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Reads true until setPortFirstTime(context, false) is stored; PORT_FIRST_TIME and
        // LAND_FIRST_TIME are separate keys, so clearing one leaves the other true.
        return prefs.getBoolean(PORT_FIRST_TIME, true);
    }

    public static void setLandFirstTime(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(LAND_FIRST_TIME, value);
        edit.apply();
    }

    public static boolean getLandFirstTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getBoolean(LAND_FIRST_TIME, true);
    }

    public static void setReloadApps(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(RELOAD_APPS, value);
        edit.apply();
    }

    public static boolean getReloadApps(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so the first read after install returns true; it reads false only
        // after setReloadApps(context, false) has been stored.
        return prefs.getBoolean(RELOAD_APPS, true);
    }

    /**
     * Base address of the theme and app list server, without a trailing slash.
     */
    public static String getThemeServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // This class has no setter for THEME_SERVER, so the fixed default comes back unless
        // something else has stored the key; a stored value is returned unchanged, with any
        // trailing slash kept.
        return prefs.getString(THEME_SERVER, "http://themes.example");
    }

    /**
     * Base address of the weather server, without a trailing slash.
     */
    public static String getWeatherServer(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Same lookup as getThemeServer, but under WEATHER_SERVER with its own default.
        return prefs.getString(WEATHER_SERVER, "http://weather.example");
    }
}
