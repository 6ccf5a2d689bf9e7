package com.calroro.scifilauncher.model;

/**
 * What MainActivity.onItemClickListener opens: an installed app (isApp) by package, or a folder
 * (a file folder or the Recycle Bin) whose path is held in pkg.
 */
public class AppShortcut {
    public String label;
    public boolean isApp;
    public String pkg;
    public String infoName;
    public String url;
    public String time;
    public int icon;
    public boolean isAd;

    /**
     * Leaves url and time null and icon 0.
     */
    public AppShortcut(String label, boolean isApp, String pkg, String infoName, boolean isAd) {
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.infoName = infoName;
        this.isAd = isAd;
    }

    /**
     * An ad item: its url is the page offered when the app is not installed.
     */
    public AppShortcut(String label, boolean isApp, String pkg, String url, String time) {
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
        this.url = url;
        this.time = time;
        // Always an ad, whatever the caller passes. Only this constructor sets url and time.
        this.isAd = true;
    }

    /**
     * icon is a drawable resource id. The other constructors leave it 0, which AppNotFoundDialog
     * treats as no icon.
     */
    public AppShortcut(String label, boolean isApp, int icon, String pkg, boolean isAd) {
        this.label = label;
        this.isApp = isApp;
        this.icon = icon;
        this.pkg = pkg;
        this.isAd = isAd;
    }
}
