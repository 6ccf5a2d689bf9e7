package com.calroro.scifilauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calroro.scifilauncher.activity.MainActivity;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

/**
 * Shared test steps: start the launcher, wait for posted work, touch the desktop, start the local
 * server.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts MainActivity as HOME and lets its first layout and the desktop's first-run poll run. */
    public static ActivityController<MainActivity> startLauncher() {
        // setup() runs create, start, resume and visible, so the window is attached and measured.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(200);
        return controller;
    }

    /** Runs what the main Looper has due within the next ms milliseconds. */
    public static void idle(long ms) {
        // Moves the paused Looper's clock forward. Tasks due later stay queued for a later call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main Looper until condition holds or 10 s pass (for Volley and Picasso). */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline, because network and image threads run in real time. The sleep lets
        // them post their results.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Runs only tasks due now without moving the clock, so delayed tasks never run here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports false, like a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** A finger down and up at (x, y) of the desktop, then the click the view gets for it. */
    public static void tap(DesktopView desktop, int x, int y) {
        touch(desktop, MotionEvent.ACTION_DOWN, x, y);
        touch(desktop, MotionEvent.ACTION_UP, x, y);
        // The events go straight to onTouch, so the view's own click detection never sees them.
        // performClick stands in for it.
        desktop.performClick();
        idle(200);
    }

    /** A finger down at (x, y) held for a long press; the finger stays down. */
    public static void longPress(DesktopView desktop, int x, int y) {
        touch(desktop, MotionEvent.ACTION_DOWN, x, y);
        // Fires the long click directly, with no waiting time. No up follows, so dragTo can
        // continue the gesture.
        desktop.performLongClick();
        idle(200);
    }

    /** The held finger moves to (x, y) and lifts there. */
    public static void dragTo(DesktopView desktop, int x, int y) {
        touch(desktop, MotionEvent.ACTION_MOVE, x, y);
        touch(desktop, MotionEvent.ACTION_UP, x, y);
        idle(200);
    }

    public static void touch(DesktopView desktop, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Meta state 0. Each event gets its own down time. The event is recycled right after
        // onTouch, so the desktop must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        desktop.onTouch(desktop, event);
        event.recycle();
    }

    /** Starts the local server on a free port and points the app's three server settings at it. */
    public static LocalServer startServer(Context context) {
        // Port 0 takes any free port, and getBaseUrl reports the one chosen. The data path is
        // relative to the working directory.
        LocalServer server = LocalServer.start(new File("stubs/stubserver/data"), 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wallpaper_server", server.getBaseUrl())
                .putString("theme_server", server.getBaseUrl())
                .putString("weather_server", server.getBaseUrl())
                .apply();
        return server;
    }

    /** The stand-in icon theme package of stubs/themepackage. */
    public static final String THEME_PKG = "com.example.scifi.iconpack";

    /**
     * Installs the stand-in theme package (target/themepackage.apk) so that getPackageInfo finds
     * it and getResourcesForApplication returns its resources.
     */
    public static void installThemePackage(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_PKG;
        shadowOf(context.getPackageManager()).installPackage(info);
        AssetManager assets = new AssetManager();
        // Relative to the working directory, like the server data.
        assets.addAssetPath(new File("target/themepackage.apk").getAbsolutePath());
        Resources own = context.getResources();
        ShadowPackageManager.resources.put(THEME_PKG,
                new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    /**
     * The colour the desktop draws at the middle of the icon in item's slot, for the default grid
     * (75 dp cells, 30 dp padding). Needs @GraphicsMode(NATIVE).
     */
    public static int iconColour(DesktopView desktop, DesktopItemRecord item) {
        Bitmap shot = Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888);
        desktop.draw(new Canvas(shot));
        float dp = desktop.getResources().getDisplayMetrics().density;
        // Middle of a 75 dp cell. At density 2.0 this is 74 px right of xP and 44 px below yP.
        return shot.getPixel(item.xP + (int) (37 * dp), item.yP + (int) (22 * dp));
    }

    /** Puts an item in the first free desktop slot, redraws the desktop and returns its row. */
    public static DesktopItemRecord place(MainActivity activity, String type, String label, String pkg) {
        DesktopItem item = new DesktopItem();
        item.type = type;
        item.label = label;
        item.pkg = pkg;
        // Every placed item gets this resource name, whatever its type.
        item.resIdName = "folder_icon";
        ArrayList<DesktopItem> items = new ArrayList<>();
        items.add(item);
        DesktopItemHelper.addItems(items, "Desktop");
        activity.refreshDesktop();
        // Found by label, so labels must be unique on the desktop or another row may come back.
        // Throws if no row matches.
        return DesktopItemRecord.getItemByLabel(label, "Desktop").get(0);
    }

    /** Saves an app row inside a folder. */
    public static void putInFolder(String folder, String label, String pkg) {
        DesktopItemRecord record = new DesktopItemRecord();
        record.type = "AppIcon";
        record.label = label;
        record.pkg = pkg;
        record.parentFolder = folder;
        record.save();
    }

    /** Long press on a desktop row's cell. */
    public static void longPress(DesktopView desktop, DesktopItemRecord record) {
        // 5 px in from the cell's top-left corner, so the press lands inside the slot.
        longPress(desktop, record.xP + 5, record.yP + 5);
    }

    /** Clicks row i of the menu opened last on the desktop. */
    public static void clickMenuRow(DesktopView desktop, int row) {
        // Assumes the last opened menu is the desktop's last child.
        View menu = desktop.getChildAt(desktop.getChildCount() - 1);
        ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(row).performClick();
        idle(200);
    }
}
