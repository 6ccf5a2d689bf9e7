/*
 * Builds the fragments for up to three tabs, each a new ThemeFragment whose argument bundle
 * carries a "url" key naming a content category and an "isThemeActivity" flag. The constructor
 * flag picks between two sets of category names, one for the theme screen and one for the apps
 * screen.
 */
package com.calroro.scifilauncher.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calroro.scifilauncher.theme.ThemeFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {
   /**
    * This value is reported as the page count, but only positions 0 to 2 produce a fragment, so a
    * count above 3 asks for pages that getItem answers with null.
    */
   private int tabCount;
   private final boolean isThemeActivity;

   public TabsPagerAdapter(FragmentManager fm, int tabCount, boolean isThemeActivity) {
      super(fm);
      this.tabCount = tabCount;
      this.isThemeActivity = isThemeActivity;
   }

   /**
    * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so each
    * call builds a fresh fragment and bundle.
    */
   @Override
   public Fragment getItem(int position) {

      // Returning the current tabs
      switch (position) {
         // Position 0 maps to "ThemeNewLite" when isThemeActivity is true and to "AppsNew"
         // otherwise; positions 1 and 2 follow the same pattern with their own pair of names.
         case 0:
            ThemeFragment themeNewFragment = new ThemeFragment();
            Bundle bundle0 = new Bundle();
            // The boolean put in the bundle always equals the constructor flag, so the fragment
            // can read the mode from its arguments alone.
            if (isThemeActivity) {
               bundle0.putString("url", "ThemeNewLite");
               bundle0.putBoolean("isThemeActivity", true);
            } else {
               bundle0.putString("url", "AppsNew");
               bundle0.putBoolean("isThemeActivity", false);
            }
            themeNewFragment.setArguments(bundle0);
            return themeNewFragment;
         case 1:
            ThemeFragment themePopularFragment = new ThemeFragment();
            Bundle bundle1 = new Bundle();
            if (isThemeActivity) {
               bundle1.putString("url", "ThemePopularLite");
               bundle1.putBoolean("isThemeActivity", true);
            } else {
               bundle1.putString("url", "AppsPopular");
               bundle1.putBoolean("isThemeActivity", false);
            }
            themePopularFragment.setArguments(bundle1);
            return themePopularFragment;
         case 2:
            ThemeFragment appThemesLiteFragment = new ThemeFragment();
            Bundle bundle2 = new Bundle();
            if (isThemeActivity) {
               bundle2.putString("url", "AppThemesLite");
               bundle2.putBoolean("isThemeActivity", true);
            } else {
               bundle2.putString("url", "AppCSApps");
               bundle2.putBoolean("isThemeActivity", false);
            }
            appThemesLiteFragment.setArguments(bundle2);
            return appThemesLiteFragment;
      }
      return null;
   }

   @Override
   public int getCount() {
      // get item count - equal to number of tabs
      return tabCount;
   }

}
