/*
 * Robolectric tests for the wallpaper flow: reaching the gallery from the desktop menu, listing
 * and previewing the stub server's images, setting one as the system wallpaper, showing error
 * toasts when the server cannot be reached, and replacing the banner ad with the StartApp one.
 * Tests that use the local stub server store it in the shared field so the after-hook can stop it.
 * Image names are read from the stub's data directory, so the expected URLs follow whatever files
 * are there.
 */
package com.calroro.scifilauncher.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.google.android.gms.ads.AdView;
import com.mobile.shop.scifi.launcher.R;
import com.startapp.android.publish.ads.banner.Banner;

import desktop.CustomViews.DesktopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Set only by tests that start the stub server; otherwise it stays null, which the after-hook
     * checks.
     */
    private LocalServer server;

    /**
     * Runs after each test even when an assertion failed, so no started server outlives its test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The server's image names, sorted as its album lists them. */
    private static String[] images() {
        // The path is relative to the working directory; if the directory is absent, list returns
        // null and the sort throws, failing the test before any assertion.
        String[] names = new File("stubs/stubserver/data/wallpapers/images").list();
        // Sorting makes index 0 the first image the gallery shows, which the tests pair with grid
        // position 0.
        Arrays.sort(names);
        return names;
    }

    private static void clickRow(ViewGroup desktop, int row) {
        // The open menu is the desktop's last child, and its rows are counted from 0 inside the
        // container.
        ViewGroup menu = desktop.getChildAt(desktop.getChildCount() - 1).findViewById(R.id.menu_container);
        menu.getChildAt(row).performClick();
        // Lets the work posted by the click run before the next row or assertion.
        TestSupport.idle(200);
    }

    @Test
    public void galleryFromDesktopMenuListsServerImagesAndOpensPreview() {
        MainActivity main = TestSupport.startLauncher().get();
        server = TestSupport.startServer(main);
        DesktopView desktop = main.findViewById(R.id.desktopView);
        // A long press near the bottom-right corner opens the desktop menu, whose row 1 is
        // Background; row 0 of the menu that follows starts the gallery.
        TestSupport.longPress(desktop, desktop.getWidth() - 2, desktop.getHeight() - 2);
        clickRow(desktop, 1);
        clickRow(desktop, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BackgroundSelection.class.getName(), started.getComponent().getClassName());

        // The captured intent is replayed by hand because Robolectric does not launch started
        // activities.
        BackgroundSelection gallery = Robolectric.buildActivity(BackgroundSelection.class, started).setup().get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        // Images arrive asynchronously, so the test idles until the adapter holds one entry per
        // server file.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter().getCount() == images().length));
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the full URL: server base, images path and file name.
        assertEquals(server.getBaseUrl() + "/wallpapers/images/" + images()[0], preview.getStringExtra("selectedImage"));
    }

    @Test
    public void settingWallpaperReturnsOkThroughBothScreens() {
        // No launcher here; the preview is started directly with an image URL on the stub server.
        server = TestSupport.startServer(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putExtra("selectedImage", server.getBaseUrl() + "/wallpapers/images/" + images()[0]);
        FullScreenViewActivity preview = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        // The set button is enabled only once the image has loaded, so the test waits for it
        // before clicking.
        assertTrue(TestSupport.idleUntil(() -> preview.findViewById(R.id.btn_set_wallpaper).isEnabled()));
        preview.findViewById(R.id.btn_set_wallpaper).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // Gallery side: a RESULT_OK from the preview makes the gallery finish with RESULT_OK too,
        // so both screens close together.
        BackgroundSelection gallery = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        Intent request = new Intent(gallery, FullScreenViewActivity.class);
        gallery.startActivityForResult(request, 10);
        shadowOf(gallery).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void serverDownShowsFetchErrors() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String down = "http://127.0.0.1:" + port;
        // The gallery reads its server address from this preference, so pointing it at the closed
        // port makes the album fetch fail.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("wallpaper_server", down).apply();
        BackgroundSelection gallery = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        String fetchError = gallery.getString(R.string.msg_wall_fetch_error);
        assertTrue(TestSupport.idleUntil(() -> fetchError.equals(ShadowToast.getTextOfLatestToast())));

        // A preview on the same dead address fails with its own toast and keeps the set button
        // disabled.
        Intent intent = new Intent(gallery, FullScreenViewActivity.class)
                .putExtra("selectedImage", down + "/wallpapers/images/x.png");
        FullScreenViewActivity preview = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        String loadError = preview.getString(R.string.image_load_error);
        assertTrue(TestSupport.idleUntil(() -> loadError.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(preview.findViewById(R.id.btn_set_wallpaper).isEnabled());
    }

    @Test
    public void bannerFallsBackToStartAppWhenAdViewHasNoAd() {
        BackgroundSelection gallery = Robolectric.buildActivity(BackgroundSelection.class).create().get();
        LinearLayout adContainer = gallery.findViewById(R.id.adContainer);
        // Right after creation the container holds an AdView; with no ad to show it is replaced
        // after a short idle.
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        TestSupport.idle(100);
        // Guards the precondition: the fallback is expected only while neither ad flag is set.
        assertFalse(MainActivity.isAdRemoved || MainActivity.isAllUnlocked);
        // The AdView is replaced rather than joined, so exactly one child remains and it is the
        // StartApp Banner.
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof Banner);
    }
}
