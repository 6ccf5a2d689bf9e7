package com.calroro.scifilauncher.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.model.WeatherInfo;
import com.google.gson.Gson;
import com.mobile.shop.scifi.launcher.R;

import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.io.File;
import java.util.Locale;

/**
 * Shared helpers for the desktop, the widgets and the weather.
 */
public class AppUtils {

    /**
     * Preference keys: the applied icon theme package and the last weather answer (as JSON).
     */
    public static final String THEME_PACKAGE = "theme_package";
    public static final String WEATHER_INFO = "weather_info";

    public static float convertDpToPixel(float dp, Context context) {
        // Returns an unrounded float, unlike DesktopItemHelper.convertDpToPixel. Example: 10 dp at
        // 480 dpi gives 30.0 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * The app's own icon as a grid-sized bitmap; the system's default icon when the app is not
     * installed.
     */
    public static Bitmap getAppsBitmap(Context context, DesktopItem item) {
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(item.pkg);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            icon = pm.getDefaultActivityIcon();
        }
        // true sizes the bitmap by the grid setting.
        return DesktopItemHelper.drawableToBitmap(context, icon, true);
    }

    /**
     * The applied icon theme package, or null when the default icons are in use.
     */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_PACKAGE, null);
    }

    public static File getRecyceBin() {
        // Only a path. The folder is not created here, so readers must handle listFiles returning
        // null.
        return new File(Environment.getExternalStorageDirectory(), "RecycleBin");
    }

    /**
     * Size in GB with two decimals and a dot, so Float.valueOf reads it in any locale.
     */
    public static String formatSize(long size) {
        // Example: 1610612736 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", size / (1024f * 1024f * 1024f));
    }

    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so volumes above 2 GB do not overflow.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getUsedInternalMemorySize() {
        // Free counts only the blocks available to apps, so reserved blocks count as used.
        return getTotalInternalMemorySize() - getFreeInternalMemorySize();
    }

    /**
     * Shows the battery icon for the charge level of a battery broadcast, when showIcon is set.
     */
    public static void levels(Intent batteryIntent, ImageView imageView, boolean showIcon) {
        // A missing level reads as 0 and shows the low icon. A missing scale counts as 100.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates: level 19 of scale 20 gives 95. With a scale of 0 or less,
        // level is taken as the percent.
        int percent = scale > 0 ? level * 100 / scale : level;
        if (!showIcon) {
            return;
        }
        // Bands: up to 20 is low, 21 to 50 half, 51 to 89 high, and 90 and above full.
        if (percent <= 20) {
            imageView.setImageResource(R.drawable.battery_low);
        } else if (percent <= 50) {
            imageView.setImageResource(R.drawable.battery_half);
        } else if (percent < 90) {
            imageView.setImageResource(R.drawable.battery_high);
        } else {
            imageView.setImageResource(R.drawable.battery_full);
        }
    }

    /**
     * Shows a Celsius temperature, or Fahrenheit when that setting is on.
     */
    public static void setTemp(Context context, TextView textView, String temp) {
        try {
            float celsius = Float.parseFloat(temp);
            if (LauncherPrefs.getFahrenheitUnit(context)) {
                // Rounded to whole degrees: 21.5 °C gives 70.7, shown as "71°F".
                textView.setText(String.format(Locale.US, "%.0f°F", celsius * 9 / 5 + 32));
            } else {
                textView.setText(String.format(Locale.US, "%.0f°C", celsius));
            }
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged.
            textView.setText(temp);
        }
    }

    public static void setWeatherIcon(String icon, ImageView imageView) {
        // Calling equals on the literal lets a null icon through. Null and unknown values show the
        // clear image.
        if ("rain".equals(icon)) {
            imageView.setImageResource(R.drawable.weather_rain);
        } else if ("snow".equals(icon)) {
            imageView.setImageResource(R.drawable.weather_snow);
        } else if ("cloudy".equals(icon)) {
            imageView.setImageResource(R.drawable.weather_cloudy);
        } else {
            imageView.setImageResource(R.drawable.weather_clear);
        }
    }

    /**
     * The last saved weather, or null when none was saved yet.
     */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(WEATHER_INFO, null);
        return json == null ? null : new Gson().fromJson(json, WeatherInfo.class);
    }
}
