/*
 * Covers starting apps from the launcher: through the apps grid opened by btn_apps, and through an
 * icon added from that grid to the desktop. Before each opening, openAppsGrid registers
 * com.example.calc as a MAIN/LAUNCHER activity with a red icon. It then lays out the grid by hand
 * so there are cells to click. Launches are checked through the next intent the activity started.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.calroro.scifilauncher.TestSupport;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void addToDesktopFromAppsGridThenTapLaunches() {
        MainActivity activity = TestSupport.startLauncher().get();
        // A long click on the first cell shows a PopupMenu; invoking its listener with item 0
        // stands for choosing the first entry, which should add one AppIcon row.
        View cell = openAppsGrid(activity).getChildAt(0);
        cell.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));

        List<DesktopItemRecord> icons = DesktopItemRecord.getItemsByType("AppIcon");
        assertEquals(1, icons.size());
        DesktopView desktop = activity.findViewById(R.id.desktopView);
        // Tapping inside the new icon's cell is expected to start an activity of the Calc package.
        TestSupport.tap(desktop, icons.get(0).xP + 5, icons.get(0).yP + 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.calc", started.getComponent().getPackageName());
    }

    @Test
    public void appsGridShowsIconsLaunchesOnTapAndClosesOnDesktopTouch() {
        MainActivity activity = TestSupport.startLauncher().get();
        GridView grid = openAppsGrid(activity);
        View cell = grid.getChildAt(0);
        ImageView icon = cell.findViewById(R.id.iv_icon);
        // The cell's icon arrives after posted work runs, so the test idles until the ImageView
        // has a drawable.
        assertTrue(TestSupport.idleUntil(() -> icon.getDrawable() != null));
        cell.performClick();
        assertEquals("com.example.calc", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Launching from the grid also hides the grid.
        assertEquals(View.GONE, grid.getVisibility());

        openAppsGrid(activity);
        // A finger-down anywhere on the desktop, here near its top-left corner, hides an open
        // grid.
        TestSupport.touch(activity.findViewById(R.id.desktopView), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, grid.getVisibility());
    }

    private static GridView openAppsGrid(MainActivity activity) {
        ComponentName calc = new ComponentName("com.example.calc", "com.example.calc.Main");
        // The activity plus a MAIN/LAUNCHER filter make Calc match a launcher query, and the red
        // icon gives its cell something to draw.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(calc);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(calc, filter);
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.calc", new ColorDrawable(Color.RED));
        activity.findViewById(R.id.btn_apps).performClick();
        GridView grid = activity.findViewById(R.id.apps_grid);
        // Measuring and laying out the grid at a fixed 1000 by 1000 px makes it create child
        // cells, so getChildAt(0) returns a view.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, grid.getVisibility());
        return grid;
    }
}
