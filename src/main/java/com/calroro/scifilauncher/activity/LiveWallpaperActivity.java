/*
 * Fills the theme-list layout through ThemeFragment.loadList, which gets this activity, its
 * content root, the extra and the fixed value 26. Back leaves with the shared reverse animations.
 */
package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calroro.scifilauncher.theme.ThemeFragment;
import com.mobile.shop.scifi.launcher.R;

/**
 * The lock screen list named by the "fetchString" extra, from the theme server.
 */
public class LiveWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_theme);
        ThemeFragment.loadList(this, findViewById(android.R.id.content), getIntent().getStringExtra("fetchString"), 26);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so these animations replace the finishing transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
