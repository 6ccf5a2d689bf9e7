package com.calroro.scifilauncher.activity;

import static com.calroro.scifilauncher.TestSupport.THEME_PKG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.ViewGroup;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode makes desktop.draw produce real pixels, which TestSupport.iconColour
 * samples to tell which drawable was used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconThemeTest {

    /** Puts an app icon "Calc" and, when withFolder, a folder "Games" on the desktop. */
    static void addItems(MainActivity main, boolean withFolder) {
        // Both items go through one DesktopItemHelper.addItems call under parent "Desktop", and
        // refreshDesktop redraws the desktop so the new items can be pressed and sampled.
        ArrayList<DesktopItem> items = new ArrayList<>();
        items.add(new DesktopItem());
        items.get(0).type = "AppIcon";
        items.get(0).label = "Calc";
        items.get(0).pkg = "com.example.calc";
        if (withFolder) {
            items.add(new DesktopItem());
            items.get(1).type = "AppFolderIcon";
            items.get(1).label = "Games";
            // The folder starts with resIdName "folder_icon"; once a theme is applied the first
            // test expects its themeResIdName to become "folder" from the theme package.
            items.get(1).resIdName = "folder_icon";
        }
        DesktopItemHelper.addItems(items, "Desktop");
        main.refreshDesktop();
    }

    /** Long press on the item's icon, then the AppMenu row. */
    static void appMenuRow(DesktopView desktop, DesktopItemRecord item, int row) {
        // The +5 offset puts the press inside the cell whose top-left corner is (xP, yP). The menu
        // row is clicked right after longPress returns, which has already idled 200 ms, so the
        // menu must be attached by then.
        TestSupport.longPress(desktop, item.xP + 5, item.yP + 5);
        ((ViewGroup) desktop.findViewById(R.id.menu_container)).getChildAt(row).performClick();
    }

    @Test
    public void appliedThemeMasksIconsAndItsPickedIconIsDrawn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.calc", "com.example.calc.Main"));
        TestSupport.installThemePackage(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = TestSupport.startLauncher();
        MainActivity main = controller.get();
        addItems(main, true);

        // The theme is delivered as a new intent to the running activity, and the idling lets the
        // work it posts run before the checks.
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_THEME_PACKAGE, THEME_PKG));
        TestSupport.idle(200);
        assertEquals(THEME_PKG, AppUtils.getPkgName(main));
        assertEquals(Arrays.asList("icon_red", "icon_green", "icon_blue"), main.themeAppIcons);
        DesktopItemRecord calc = DesktopItemRecord.getItemsByType("AppIcon").get(0);
        // The unpicked app icon is marked for masking, while the folder instead takes the theme's
        // own "folder" resource with no mask.
        assertTrue(calc.useMask);
        DesktopItemRecord folder = DesktopItemRecord.getItemsByType("AppFolderIcon").get(0);
        assertEquals(THEME_PKG, folder.themePackage);
        assertEquals("folder", folder.themeResIdName);
        assertFalse(folder.useMask);
        DesktopView desktop = main.findViewById(R.id.desktopView);
        assertNotNull(desktop.getIconBg());
        // A green-dominant pixel at the folder icon's middle shows the theme package's folder
        // drawable is what gets drawn.
        int folderColour = TestSupport.iconColour(desktop, folder);
        assertTrue(Color.green(folderColour) > 150 && Color.blue(folderColour) < 90);

        // Row 3 of the item menu opens the icon picker while a theme is applied.
        appMenuRow(desktop, calc, 3);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        TestSupport.idle(200);
        // Re-read the row, since the earlier calc object predates the pick.
        calc = DesktopItemRecord.getItemsByType("AppIcon").get(0);
        assertTrue(calc.useTheme);
        assertEquals(THEME_PKG, calc.themePackage);
        assertEquals("icon_red", calc.themeResIdName);
        int calcColour = TestSupport.iconColour(desktop, calc);
        assertTrue(Color.red(calcColour) > 180 && Color.green(calcColour) < 90);

        // another theme applied later: the picked icon still comes from the package it was picked in
        PackageInfo other = new PackageInfo();
        // Only a PackageInfo is installed for this package, with no resources added to
        // ShadowPackageManager.resources as installThemePackage does for THEME_PKG.
        other.packageName = "com.example.plain";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(main.getPackageManager()).installPackage(other);
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_THEME_PACKAGE, other.packageName));
        TestSupport.idle(200);
        // iconColour uses only calc's xP and yP, so the old row still gives the sampling point
        // while the item keeps its slot.
        calcColour = TestSupport.iconColour(desktop, calc);
        assertTrue(Color.red(calcColour) > 180 && Color.green(calcColour) < 90);
    }

    @Test
    public void changeIconWithoutThemeAsksForOne() {
        // No theme package is installed or applied in this test.
        MainActivity main = TestSupport.startLauncher().get();
        addItems(main, false);
        appMenuRow(main.findViewById(R.id.desktopView), DesktopItemRecord.getItemsByType("AppIcon").get(0), 3);
        // Without an applied theme, row 3 only shows the apply_theme_first toast and opens no
        // picker.
        assertEquals(main.getString(R.string.apply_theme_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void appliedThemeReloadsOnRestartAndMissingPackageIsIgnored() {
        TestSupport.installThemePackage(RuntimeEnvironment.getApplication());
        // The first instance applies the theme; starting a second instance checks that the choice
        // persists, since it comes up with the three icons and an icon background.
        TestSupport.startLauncher().get().onNewIntent(new Intent().putExtra(MainActivity.EXTRA_THEME_PACKAGE, THEME_PKG));
        MainActivity restarted = TestSupport.startLauncher().get();
        assertEquals(3, restarted.themeAppIcons.size());
        assertNotNull(((DesktopView) restarted.findViewById(R.id.desktopView)).getIconBg());

        // A package name the package manager does not know leaves the applied theme and its icon
        // list as they were.
        restarted.onNewIntent(new Intent().putExtra(MainActivity.EXTRA_THEME_PACKAGE, "com.example.missing"));
        assertEquals(THEME_PKG, AppUtils.getPkgName(restarted));
        assertEquals(3, restarted.themeAppIcons.size());
    }
}
