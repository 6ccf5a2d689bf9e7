package com.calroro.scifilauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.calroro.scifilauncher.TestSupport;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void addToDesktopFromAppsGridThenTapLaunches() {
        ComponentName calc = new ComponentName("com.example.calc", "com.example.calc.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(calc);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(calc, filter);

        MainActivity activity = TestSupport.startLauncher().get();
        activity.findViewById(R.id.btn_apps).performClick();
        GridView grid = activity.findViewById(R.id.apps_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, grid.getVisibility());
        View cell = grid.getChildAt(0);
        cell.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));

        List<DesktopItemRecord> icons = DesktopItemRecord.getItemsByType("AppIcon");
        assertEquals(1, icons.size());
        DesktopView desktop = activity.findViewById(R.id.desktopView);
        TestSupport.tap(desktop, icons.get(0).xP + 5, icons.get(0).yP + 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.calc", started.getComponent().getPackageName());
    }
}
