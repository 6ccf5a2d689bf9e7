/*
 * Pages three fragments in a ViewPager built by TabsPagerAdapter, passing the "isThemeActivity"
 * extra, which is true when absent. Three tab views jump to their page on click, and back returns
 * with the reverse animations.
 */
package com.calroro.scifilauncher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calroro.scifilauncher.adapter.TabsPagerAdapter;
import com.mobile.shop.scifi.launcher.R;

/**
 * Three tabs of theme lists, or of app lists when "isThemeActivity" is false.
 */
public class ThemesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), 3,
                getIntent().getBooleanExtra("isThemeActivity", true)));
        // Tab i maps to page i, so this array's order must match the pager's page order.
        int[] tabs = {R.id.tab_0, R.id.tab_1, R.id.tab_2};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i, since the anonymous listener can only capture effectively final
            // locals.
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
