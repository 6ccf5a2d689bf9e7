/*
 * Drives the theme, app and lock-screen lists the desktop menu opens, with the local server
 * supplying the list data. A test starts MainActivity and points the server settings at a fresh
 * LocalServer. It opens a DesktopMenu row by long-pressing empty desktop, then builds the activity
 * the started intent names, as the system would. rows idles until the list has an adapter, and
 * names reads the launcher_name text of each shown row. Every test must set server, since the
 * @After method stops it unconditionally.
 */
package com.calroro.scifilauncher.activity;

import static com.calroro.scifilauncher.TestSupport.THEME_PKG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
    /**
     * Set by each test and stopped after it, so no server outlives a test.
     */
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Long press on the empty desktop, then the DesktopMenu row; what that row started. */
    private static ShadowActivity.IntentForResult desktopMenuRow(MainActivity main, int row) {
        DesktopView desktop = main.findViewById(R.id.desktopView);
        // (300, 450) is taken as an empty spot, so the long press opens the DesktopMenu rather
        // than an item menu.
        TestSupport.longPress(desktop, 300, 450);
        ((ViewGroup) desktop.findViewById(R.id.menu_container)).getChildAt(row).performClick();
        // Returns the intent the row started for a result, with its request code, without starting
        // the target activity.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Waits for the list of the activity's first page and returns its shown rows. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter appears once the list data is in; the extra 100 ms lets the RecyclerView lay
        // out its children.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null));
        TestSupport.idle(100);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children laid out at this moment are collected, not every adapter item.
            rows.add(list.getChildAt(i).findViewById(R.id.rl_main));
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.launcher_name)).getText().toString());
        }
        return names;
    }

    /** Builds the activity an intent names, as the system would start it. */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // A row that opens the wrong activity fails here, before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void desktopMenuOpensThemeAppAndLockScreenLists() {
        MainActivity main = TestSupport.startLauncher().get();
        server = TestSupport.startServer(main);

        // Row 0 opens ThemesActivity for a result with request code 20; its list puts the built-in
        // default theme first, then the server's two themes.
        ShadowActivity.IntentForResult themes = desktopMenuRow(main, 0);
        assertEquals(20, themes.requestCode);
        assertEquals(Arrays.asList(main.getString(R.string.default_theme), "Neon Example Theme", "Ocean Example Theme"),
                names(start(ThemesActivity.class, themes.intent)));

        // Row 6 opens ThemesActivity for the app list with request code 24, and row 5 opens
        // LiveWallpaperActivity with fetchString "AppLockScreen" for lock screens.
        ShadowActivity.IntentForResult apps = desktopMenuRow(main, 6);
        assertEquals(24, apps.requestCode);
        assertEquals(Arrays.asList("Example Notes", "Example Timer"), names(start(ThemesActivity.class, apps.intent)));

        Intent lockScreens = desktopMenuRow(main, 5).intent;
        assertEquals("AppLockScreen", lockScreens.getStringExtra("fetchString"));
        assertEquals(Arrays.asList("Example Pattern Lock", "Example Clock Lock"), names(start(LiveWallpaperActivity.class, lockScreens)));
    }

    @Test
    public void appRowLaunchesInstalledAppOrOffersMissingOne() {
        // Only the notes app is registered with a launcher filter; the timer app is not, so its
        // row should offer a dialog naming its package and start nothing.
        ComponentName notes = new ComponentName("com.example.app.notes", "com.example.app.notes.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        // isThemeActivity false makes ThemesActivity list the server's apps rather than themes, as
        // the rows clicked below show.
        Activity apps = start(ThemesActivity.class, new Intent(RuntimeEnvironment.getApplication(), ThemesActivity.class)
                .putExtra("isThemeActivity", false));
        List<View> rows = rows(apps);

        rows.get(0).performClick();
        assertEquals("com.example.app.notes", shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
        rows.get(1).performClick();
        assertEquals("com.example.app.timer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void defaultThemeRowPutsBackDefaultIcons() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.calc", "com.example.calc.Main"));
        TestSupport.installThemePackage(RuntimeEnvironment.getApplication());
        MainActivity main = TestSupport.startLauncher().get();
        server = TestSupport.startServer(main);
        IconThemeTest.addItems(main, false);
        main.onNewIntent(new Intent().putExtra(MainActivity.EXTRA_THEME_PACKAGE, THEME_PKG));
        DesktopItemHelper.updateItem(THEME_PKG, "icon_red", "Calc", "AppIcon");
        main.refreshDesktop();

        ShadowActivity.IntentForResult request = desktopMenuRow(main, 0);
        Activity themes = start(ThemesActivity.class, request.intent);
        // Row 0 is the default theme row; the click sets isApplyDefaultTheme, resets color_pos to
        // -1, removes taskbar_color and finishes with RESULT_OK.
        rows(themes).get(0).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("isApplyDefaultTheme", false));
        assertEquals(-1, prefs.getInt("color_pos", 0));
        assertNull(prefs.getString("taskbar_color", null));
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());

        // Once MainActivity receives that result for its request, the checks below expect the
        // flags cleared, the theme package and icon list dropped, and Calc's icon no longer red.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        DesktopItemRecord calc = DesktopItemRecord.getItemsByType("AppIcon").get(0);
        assertFalse(calc.useTheme || calc.useMask);
        assertNull(calc.themeResIdName);
        assertNull(AppUtils.getPkgName(main));
        assertTrue(main.themeAppIcons.isEmpty());
        int colour = TestSupport.iconColour(main.findViewById(R.id.desktopView), calc);
        assertFalse(Color.red(colour) > 180 && Color.green(colour) < 90);
    }

    @Test
    public void serverDownShowsMessage() {
        // Starting and then stopping the server leaves the settings pointing at a port nothing
        // listens on, so the list load fails.
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        server.stop();
        Activity lockScreens = start(LiveWallpaperActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveWallpaperActivity.class)
                .putExtra("fetchString", "AppLockScreen"));
        TextView message = lockScreens.findViewById(R.id.tv_message);
        // The list_load_error text shows in tv_message once the failed load has been handled.
        assertTrue(TestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE));
        assertEquals(lockScreens.getString(R.string.list_load_error), message.getText().toString());
    }
}
