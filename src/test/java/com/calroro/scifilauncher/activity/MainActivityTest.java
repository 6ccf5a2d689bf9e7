/*
 * Checks the launcher's first-run grid and its desktop actions under Robolectric, reading results
 * mostly from DesktopItemRecord rows. The first two tests start MainActivity in each orientation
 * and check that only that orientation's coordinates are saved and only its first-run flag is
 * cleared. The other tests place an item with TestSupport.place, then tap or long-press its cell.
 * They check the started Intent, the dialog offered, or how the rows change after an uninstall
 * result comes back.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunInPortraitSavesTheGrid() {
        MainActivity activity = TestSupport.startLauncher().get();
        List<DesktopItemRecord> rows = DesktopItemRecord.getAll("Desktop", "ASC");
        Set<String> cells = new HashSet<>();
        for (DesktopItemRecord row : rows) {
            // Portrait rows get real xP/yP while xL stays at -1, the "not placed" marker, so a
            // portrait first run leaves landscape unset.
            assertTrue(row.xP >= 0 && row.yP > 0 && row.xL == -1);
            cells.add(row.xP + "," + row.yP);
        }
        // The set counts distinct cells, so rows sharing a cell count once; the default portrait
        // grid is expected to give 20.
        assertEquals(20, cells.size());
        // Only the portrait first-run flag is cleared; the landscape flag stays true until a
        // landscape start.
        assertFalse(LauncherPrefs.getPortFirstTime(activity));
        assertTrue(LauncherPrefs.getLandFirstTime(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void firstRunInLandscapeSavesTheLandscapeCells() {
        // The "land" qualifier starts in landscape, so rows carry xL/yL and leave xP at -1.
        MainActivity activity = TestSupport.startLauncher().get();
        List<DesktopItemRecord> rows = DesktopItemRecord.getAll("Desktop", "ASC");
        assertFalse(rows.isEmpty());
        for (DesktopItemRecord row : rows) {
            assertTrue(row.xL >= 0 && row.yL > 0 && row.xP == -1);
        }
        assertFalse(LauncherPrefs.getLandFirstTime(activity));
    }

    @Test
    public void tapOnMissingAppOffersItsStorePage() {
        MainActivity activity = TestSupport.startLauncher().get();
        DesktopItemRecord app = TestSupport.place(activity, "AppIcon", "Gone", "com.example.gone");
        TestSupport.tap((DesktopView) activity.findViewById(R.id.desktopView), app.xP + 5, app.yP + 5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.gone", store.getDataString());
    }

    @Test
    public void tapOnRecycleBinHandsItsFolderToTheViewer() {
        MainActivity activity = TestSupport.startLauncher().get();
        // The recycle bin icon keeps the bin folder's path in pkg, and a tap passes that path as
        // the view intent's data.
        String bin = AppUtils.getRecyceBin().getPath();
        DesktopItemRecord icon = TestSupport.place(activity, "SystemIcon", "Recycle Bin", bin);
        TestSupport.tap((DesktopView) activity.findViewById(R.id.desktopView), icon.xP + 5, icon.yP + 5);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(bin, view.getData().getPath());
    }

    @Test
    public void uninstallEmptiesTheSlotAndDropsFolderCopies() {
        // Calc is installed before the launcher starts so that it counts as present.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.calc";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        MainActivity activity = TestSupport.startLauncher().get();
        DesktopView desktop = activity.findViewById(R.id.desktopView);
        DesktopItemRecord app = TestSupport.place(activity, "AppIcon", "Calc", "com.example.calc");
        TestSupport.place(activity, "AppFolderIcon", "Tools", null);
        TestSupport.putInFolder("Tools", "Calc", "com.example.calc");

        // Row 2 of the item menu starts ACTION_DELETE for the app's package; the result for that
        // request drives the cleanup checked below.
        TestSupport.longPress(desktop, app);
        TestSupport.clickMenuRow(desktop, 2);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.calc", delete.getDataString());
        // The package is removed before the result is delivered, the order a real uninstall would
        // give.
        shadowOf(pm).removePackage("com.example.calc");
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, null);

        // Both the desktop icon and the copy inside Tools are gone; of the 20 cells, only the
        // Tools folder still holds one, leaving 19 empty.
        assertTrue(DesktopItemRecord.getItemsByType("AppIcon").isEmpty());
        assertTrue(DesktopItemRecord.getFolderItems("Tools").isEmpty());
        assertEquals(19, DesktopItemRecord.getEmptySlots("Desktop").size());
    }
}
