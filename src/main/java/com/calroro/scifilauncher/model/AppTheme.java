package com.calroro.scifilauncher.model;

/**
 * A row of a theme, app or lock screen list from the theme server, read by Gson.
 */
public class AppTheme {
    public String name;
    /**
     * image and pkg stay null on the default theme row that ThemeFragment puts first.
     */
    public String image;
    public String pkg;
}
