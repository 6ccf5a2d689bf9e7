/*
 * Tests the six desktop widgets through the running launcher: adding one from the desktop menu,
 * dragging it, dropping it on the Remove area, and what each widget shows or starts. Robolectric
 * shadows take the place of the system: battery broadcasts, StatFs stats, memory info, last known
 * location, package manager entries and permissions are set before or while a widget is added. The
 * add helper always goes through the desktop menu's Widgets row and returns the desktop's last
 * child, so each test gets the newest widget. The weather tests run against the local stub server
 * and listen on the shared Volley request queue to count fetches.
 */
package desktop.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calroro.scifilauncher.FileExplorerApp;
import com.calroro.scifilauncher.TestSupport;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private MainActivity a;
    private DesktopView d;

    @Before
    public void start() {
        a = TestSupport.startLauncher().get();
        d = a.findViewById(R.id.desktopView);
    }

    /** Desktop menu → Widgets → row i of the dialog; returns the widget's view on the desktop. */
    private View add(int i) {
        // A long press on empty space opens the desktop menu, and the ACTION_UP ends the gesture
        // before a row is clicked.
        TestSupport.longPress(d, 300, 440);
        TestSupport.touch(d, MotionEvent.ACTION_UP, 300, 440);
        ((ViewGroup) d.findViewById(R.id.menu_container)).getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        TestSupport.idle(200);
        // The new widget is the last child added to the desktop.
        return d.getChildAt(d.getChildCount() - 1);
    }

    /** Long press at (x, y), move to (toX, toY), lift. The host draws no frames: the one a screen draws
     *  while the finger moves (it places the dragged widget) is drawn here. */
    private void drag(int x, int y, int toX, int toY) {
        TestSupport.longPress(d, x, y);
        TestSupport.touch(d, MotionEvent.ACTION_MOVE, toX, toY);
        // Drawing into an off-screen bitmap runs the draw pass that positions the dragged widget.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        TestSupport.dragTo(d, toX, toY);
    }

    private static String text(View w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsRowListsSixAndTheChosenOneIsSavedAndShown() {
        // Index 3 is Weather.
        View w = add(3);
        assertArrayEquals(new CharSequence[]{"Clock", "Battery", "Storage", "Weather", "RAM", "Search"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        DesktopItemRecord r = DesktopItemRecord.getAll("Widgets", "ASC").get(0);
        assertEquals("AppWidget", r.type);
        assertEquals("Widgets", r.parentFolder);
        assertEquals(DesktopItemHelper.WEATHER_WIDGET_ID, r.widgetId);
        // One child only: the menu has closed and just the widget is shown.
        assertEquals(1, d.getChildCount());
        assertNotNull(w.findViewById(R.id.iv_refresh_weather_loc));
    }

    @Test
    public void draggedWidgetKeepsItsPlaceAndDropOnRemoveDeletesIt() {
        add(0);
        // A drag from (50, 50) to (150, 200) moves the clock; only its portrait cells change, and
        // the landscape pair stays -1.
        drag(50, 50, 150, 200);
        DesktopItemRecord r = DesktopItemRecord.getAll("Widgets", "ASC").get(0);
        assertEquals(Arrays.asList(60, 150, -1, -1), Arrays.asList(r.xP, r.yP, r.xL, r.yL));
        // "X Remove" is drawn at the bottom centre, 50 px above the edge
        drag(150, 200, d.getWidth() / 2, d.getHeight() - 50);
        // Dropping over Remove deletes both the record and the view.
        assertEquals(0, DesktopItemRecord.getAll("Widgets", "ASC").size());
        assertEquals(0, d.getChildCount());
    }

    @Test
    public void aWidgetRestingOverRemoveStaysWhenAnotherIsDragged() {
        View clock = add(0);
        DesktopItemRecord r = DesktopItemRecord.getAll("Widgets", "ASC").get(0);
        // Puts the clock at the bottom centre, where Remove is drawn, then rebuilds the desktop
        // from the table.
        r.xP = (d.getWidth() - clock.getWidth()) / 2;
        r.yP = d.getHeight() - clock.getHeight();
        r.save();
        a.refreshDesktop();
        add(1);
        // Dragging the battery widget elsewhere must not delete the clock that merely sits over
        // Remove.
        drag(50, 20, 150, 200);
        assertEquals(2, DesktopItemRecord.getAll("Widgets", "ASC").size());
        assertEquals(2, d.getChildCount());
    }

    @Test
    public void tapsOpenSettingsScreensAndSearchWithoutGlobalSearchOpensNothing() {
        // Expected action by list index. Weather (3) is skipped because its tap asks for location
        // permission, and Search (5) expects no activity and no toast.
        String[] actions = {Settings.ACTION_DATE_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY,
                Settings.ACTION_INTERNAL_STORAGE_SETTINGS, null, Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, null};
        for (int i : new int[]{0, 1, 2, 4, 5}) {
            add(i);
            // 50, 20 lands on each new widget; the drag at the end of the loop removes it, so the
            // next one lands there again.
            TestSupport.tap(d, 50, 20);
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(actions[i], started == null ? null : started.getAction());
            assertNull(ShadowToast.getTextOfLatestToast());
            drag(50, 20, d.getWidth() / 2, d.getHeight() - 50);
        }
    }

    private void battery(int status, int level) {
        // A scale of 100 makes the level a plain percentage.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The short idle lets the registered receiver handle the broadcast.
        TestSupport.idle(10);
    }

    @Test
    public void batteryWidgetShowsTheLastBroadcast() {
        // Sent before the widget exists, yet the widget shows this level once it is added.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 15);
        View w = add(1);
        assertEquals("15%", text(w, R.id.tv_battery));
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 42);
        assertEquals("42%", text(w, R.id.tv_battery));
    }

    @Test
    public void batteryChargingFullOrDischargingWithLevelIcon() {
        View w = add(1);
        ImageView icon = w.findViewById(R.id.iv_battery);
        // Traced thresholds: 20 gives the low icon, 50 half, 89 high and 90 full. NOT_CHARGING
        // still reads Discharging, and both charging and full use the charging icon.
        Object[][] cases = {
                {BatteryManager.BATTERY_STATUS_CHARGING, 99, "Charging", R.drawable.charging},
                {BatteryManager.BATTERY_STATUS_FULL, 100, "Battery Full", R.drawable.charging},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 20, "Discharging", R.drawable.battery_low},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 50, "Discharging", R.drawable.battery_half},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 89, "Discharging", R.drawable.battery_high},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, 90, "Discharging", R.drawable.battery_full}};
        for (Object[] c : cases) {
            battery((int) c[0], (int) c[1]);
            assertEquals(c[2], text(w, R.id.tv_battery_info));
            assertEquals(c[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void storageWidgetShowsFreeAndTotalInAnyLocale() {
        // With the shadow's 4096-byte blocks, 2097152 blocks are 8 GiB and 524288 are 2 GiB, so 6
        // of 8 are used, which is the 75% progress checked below.
        ShadowStatFs.registerStats("/data", 2097152, 524288, 524288); // 8 GB, 2 GB free
        // A German default locale would print a decimal comma; the Float parse below passes only
        // if sizes are formatted with a dot.
        Locale.setDefault(Locale.GERMANY);
        View w = add(2);
        assertEquals("2.00 GB", text(w, R.id.tv_free_space));
        assertEquals("8.00 GB", text(w, R.id.tv_total_space));
        // 1610612736 bytes is 1.5 GiB.
        assertEquals(1.5f, Float.valueOf(AppUtils.formatSize(1610612736L)), 0f);
        assertEquals(75f, ((com.github.lzyzsd.circleprogress.DonutProgress) w.findViewById(R.id.storage_progress)).getProgress(), 0.01f);
    }

    @Test
    public void ramWidgetShowsUsedAndTotal() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available give 3 GiB used.
        info.totalMem = 4L << 30;
        info.availMem = 1L << 30;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        View w = add(4);
        assertEquals("3.00 GB", text(w, R.id.tv_usedRam));
        assertEquals("4.00 GB", text(w, R.id.tv_totalRam));
    }

    @Test
    public void voiceSearchResultStartsWebSearch() {
        ComponentName voice = new ComponentName("com.example.voice", "com.example.voice.Listen");
        // A voice activity is registered for both speech recognition and web search, so each
        // intent resolves.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(voice);
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addAction(Intent.ACTION_WEB_SEARCH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(voice, filter);
        // starting a missing activity throws, as on a phone: no Google app, so the fallback recognizer
        shadowOf(a.getApplication()).checkActivities(true);
        add(5).findViewById(R.id.iv_voice_search).performClick();
        // Recognition is started for a result; the reply holds two guesses, and the first one
        // becomes the query.
        Intent listen = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        shadowOf(a).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("red planet", "red planets"))));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("red planet", web.getStringExtra(SearchManager.QUERY));
    }

    private void at(double lat, double lon) {
        // Sets the network provider's last known location, which the weather widget reads.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    @Test
    public void weatherRefreshShowsNearestPlaceSavesItOrFailsWithToast() {
        LocalServer server = TestSupport.startServer(a);
        // Permission is granted up front, so the refresh goes straight to the server.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        at(59.9, 10.7);
        LauncherPrefs.setFahrenheitUnit(a, true);
        View w = add(3);
        w.findViewById(R.id.iv_refresh_weather_loc).performClick();
        assertTrue(TestSupport.idleUntil(() -> text(w, R.id.tv_weather_loc).equals("Oslo")));
        // The Fahrenheit unit is set above; the other weather test reads -3°C at the same point,
        // and -3 × 9/5 + 32 is about 26.6, shown here as 27.
        assertEquals("27°F", text(w, R.id.tv_temp));
        // The fetched weather is also saved and can be read back through AppUtils.
        assertEquals("Light snow", AppUtils.RetriveWeatherInfo(a).getWeatherConditiongString());
        // With the server stopped, the next refresh fails with a toast.
        server.stop();
        w.findViewById(R.id.iv_refresh_weather_loc).performClick();
        assertTrue(TestSupport.idleUntil(() -> "Error getting weather!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void weatherTapAsksPermissionThenServerOnlyWithoutSavedWeatherRefreshAlways() {
        TestSupport.startServer(a);
        List<Object> asked = new ArrayList<>();
        // Counts every request queued on the app's shared Volley queue.
        FileExplorerApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) asked.add(request);
        });
        at(59.9, 10.7);
        View w = add(3);
        // 50, 50 taps the weather widget; without permission the tap only asks for it.
        TestSupport.tap(d, 50, 50);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, req.requestedPermissions[0]);
        assertEquals(0, asked.size());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The granted result is passed back by hand, which triggers the first fetch.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestSupport.idleUntil(() -> text(w, R.id.tv_weather_loc).equals("Oslo")));
        assertEquals("-3°C", text(w, R.id.tv_temp));
        at(30.0, 31.2);
        // Tapping again after moving to 30.0, 31.2 shows the saved weather: no new request is
        // queued and the place stays Oslo.
        TestSupport.tap(d, 50, 50);
        assertEquals(1, asked.size());
        assertEquals("Oslo", text(w, R.id.tv_weather_loc));
        // The refresh button always fetches, so the new location's place appears.
        w.findViewById(R.id.iv_refresh_weather_loc).performClick();
        assertTrue(TestSupport.idleUntil(() -> text(w, R.id.tv_weather_loc).equals("Cairo")));
    }
}
