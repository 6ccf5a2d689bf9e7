package com.calroro.scifilauncher.model;

/**
 * A launchable app in the apps grid.
 */
public class AppInfo {
    public String label;
    /**
     * label + pkg is the key that SectionIconRequestHandler matches icons by.
     */
    public String pkg;
    public boolean isHidden;
}
