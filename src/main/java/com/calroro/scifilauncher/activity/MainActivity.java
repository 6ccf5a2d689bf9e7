/*
 * Runs the home screen: a desktop view rebuilt from ActiveAndroid records, an apps grid filled
 * from the package manager each time it opens, and public entry points that adapters, widgets and
 * dialogs call back into. Most actions edit records and then call refreshDesktop, which does
 * nothing until the desktop has a width; the one-time layout listener in onCreate covers that
 * first build. Icon themes are read from another package's resources at creation and on a new
 * intent, and are reset when the themes or more-apps screen returns OK. The widget fields are
 * public and are not assigned here, and getLocationPermission expects weatherWidget to be set
 * before it runs.
 */
package com.calroro.scifilauncher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calroro.scifilauncher.FileExplorerApp;
import com.calroro.scifilauncher.adapter.AppGridAdapter;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.model.AppShortcut;
import com.calroro.scifilauncher.model.WeatherInfo;
import com.calroro.scifilauncher.pin.AppNotFoundDialog;
import com.calroro.scifilauncher.pin.DesktopIconsDialog;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.LauncherPrefs;
import com.google.gson.Gson;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;
import desktop.widget.BatteryWidget;
import desktop.widget.RamWidget;
import desktop.widget.SearchWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The HOME screen: the desktop, the apps grid, and what the desktop's items, menus and widgets
 * ask of the activity.
 */
public class MainActivity extends Activity {
    /**
     * Purchase flags. Nothing in this app sets them; they stay false.
     */
    public static boolean isAdRemoved = false;
    public static boolean isAllUnlocked = false;
    /**
     * An icon theme package hands itself back by starting this activity with its package name
     * under this extra.
     */
    public static final String EXTRA_THEME_PACKAGE = "themePackage";
    /**
     * Request codes for startActivityForResult and the permission prompt; the themes and more-apps
     * codes are public, and onActivityResult handles those two alike.
     */
    private static final int UNINSTALL_REQ_CODE = 30;
    private static final int LOCATION_REQ_CODE = 31;
    public static final int THEMES_REQ_CODE = 20;
    public static final int MORE_APPS_REQ_CODE = 24;

    /**
     * Package last sent to the system uninstaller; it is cleared only once onActivityResult finds
     * the package gone, so after a cancelled uninstall it keeps the old name.
     */
    public String appToBeDeletedPkg;
    /**
     * Drawable names of the applied icon theme
     */
    public ArrayList<String> themeAppIcons = new ArrayList<>();
    public int count;
    /**
     * One editor over the default shared preferences, reused by every preference write in this
     * class; each write ends with apply, so it is saved asynchronously.
     */
    public SharedPreferences.Editor editor;
    public SearchWidget searchWidget;
    public BatteryWidget batteryWidget;
    /**
     * Latest battery broadcast; since ACTION_BATTERY_CHANGED is sticky, registering in onCreate
     * fills it with the current state soon after creation, before any change happens.
     */
    public Intent batteryIntent;
    public RamWidget ramWidget;
    public StorageWidget storageWidget;
    public WeatherWidget weatherWidget;

    private DesktopView desktopView;
    private GridView appsGrid;
    private ArrayList<AppInfo> appsList = new ArrayList<>();
    private boolean refreshWeatherOnGrant;

    /**
     * Keeps each battery update and passes it on only when a battery widget exists; it is
     * registered in onCreate and unregistered in onDestroy, which must stay paired.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryIntent = intent;
            if (batteryWidget != null) {
                batteryWidget.batteryInfo(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        count = prefs.getInt("adCount", 0);
        desktopView = findViewById(R.id.desktopView);
        appsGrid = findViewById(R.id.apps_grid);
        findViewById(R.id.btn_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppsGrid();
            }
        });
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A normal launch has no theme extra, so null is passed and the theme stored earlier is
        // loaded again without rewriting the database.
        applyIconTheme(getIntent().getStringExtra(EXTRA_THEME_PACKAGE));
        // The grid can only be built once the desktop has its size.
        desktopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can report a zero width first; only the first pass with a real
                // width builds the grid, and removing the listener keeps later passes from
                // rebuilding it.
                if (desktopView.getWidth() > 0) {
                    desktopView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    desktopView.refreshAppGrid();
                }
            }
        });
        setFlags();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getStringExtra(EXTRA_THEME_PACKAGE) != null) {
            applyIconTheme(intent.getStringExtra(EXTRA_THEME_PACKAGE));
            refreshDesktop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFlags();
        refreshDesktop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    /**
     * Not calling super keeps the default back handling, which would finish this activity, from
     * running.
     */
    @Override
    public void onBackPressed() {
        // HOME stays: back only closes the apps grid.
        setFlags();
    }

    /**
     * Rebuilds the desktop from the database, once it has been laid out.
     */
    public void refreshDesktop() {
        if (desktopView.getWidth() > 0) {
            desktopView.refreshAppGrid();
        }
    }

    /**
     * Closes the apps grid and re-applies the full-screen flags. The navigation keys stay hidden
     * unless enabled in the settings.
     */
    public void setFlags() {
        appsGrid.setVisibility(View.GONE);
        // FULLSCREEN hides the status bar; IMMERSIVE_STICKY lets a swipe show the bars briefly
        // before they hide again; LAYOUT_STABLE keeps the layout from moving as they do.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!LauncherPrefs.getNavKeysEnabled(this)) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private void showAppsGrid() {
        // Cleared first so that opening the grid again does not append duplicates; the list is
        // rebuilt from the package manager on each open.
        appsList.clear();
        PackageManager pm = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity, so a package with two launcher activities appears
        // twice, each with its activity's label but the same package.
        for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
            AppInfo app = new AppInfo();
            app.label = info.loadLabel(pm).toString();
            app.pkg = info.activityInfo.packageName;
            appsList.add(app);
        }
        Collections.sort(appsList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Case-insensitive order, so "camera" sorts before "Clock" and "Zoom" after
                // "maps".
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        appsGrid.setAdapter(new AppGridAdapter(this, appsList));
        appsGrid.setVisibility(View.VISIBLE);
    }

    /**
     * The position indexes appsList as sorted by the last showAppsGrid call; the launch goes
     * through onItemClickListener with an empty time string.
     */
    public void listClickListener(int position) {
        setFlags();
        onItemClickListener(new AppShortcut(appsList.get(position).label, true, appsList.get(position).pkg, null, false), "");
    }

    public void listLongClickShowPopup(View view, final AppInfo app, int position) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, 0, 0, R.string.add_to_desktop);
        popup.getMenu().add(0, 1, 1, R.string.uninstall);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    DesktopItem desktopItem = new DesktopItem();
                    desktopItem.type = "AppIcon";
                    desktopItem.label = app.label;
                    desktopItem.pkg = app.pkg;
                    ArrayList<DesktopItem> items = new ArrayList<>();
                    items.add(desktopItem);
                    // Adds one AppIcon item to the "Desktop" screen. On success the grid closes
                    // and the desktop is rebuilt; a false result leaves the grid open and shows
                    // the no-free-slot toast.
                    if (DesktopItemHelper.addItems(items, "Desktop")) {
                        setFlags();
                        refreshDesktop();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.no_free_slot, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    uninstallApp(app.pkg);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens an app by package (its infoName activity when given); a missing app opens
     * AppNotFoundDialog. A shortcut that is not an app is a folder handed to the system's viewer.
     */
    public void onItemClickListener(AppShortcut shortcut, String time) {
        // For a non-app shortcut the pkg field holds a file path, opened with the
        // "resource/folder" type; only an installed app handling that type can open it, otherwise
        // the toast shows.
        if (!shortcut.isApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(shortcut.pkg)), "resource/folder");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_viewer, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A null package skips the lookup. The package manager also returns null for a package
        // that is not installed or has no launcher activity, and both cases go to
        // AppNotFoundDialog.
        Intent launch = shortcut.pkg == null ? null : getPackageManager().getLaunchIntentForPackage(shortcut.pkg);
        if (launch == null) {
            new AppNotFoundDialog(this, shortcut.pkg, shortcut.icon, shortcut.url, shortcut.isAd).showDialog();
            return;
        }
        // A non-empty infoName targets that exact activity in the package instead of the package's
        // default launcher activity.
        if (shortcut.infoName != null && !shortcut.infoName.isEmpty()) {
            launch.setClassName(shortcut.pkg, shortcut.infoName);
        }
        startActivity(launch);
    }

    public void uninstallApp(String pkg) {
        appToBeDeletedPkg = pkg;
        // Uses a "package:" URI, e.g. "package:com.example.app"; the outcome is checked in
        // onActivityResult by looking the package up again, not by the result code.
        startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)), UNINSTALL_REQ_CODE);
    }

    /**
     * Takes a system icon off the desktop and clears its check box setting.
     */
    public void removeSysIconShortcut(String label) {
        // Each record with this label on the "Desktop" screen is deleted through a fresh
        // DesktopItem carrying only the record's id.
        for (DesktopItemRecord record : DesktopItemRecord.getItemByLabel(label, "Desktop")) {
            DesktopItem item = new DesktopItem();
            item.mID = record.getId();
            DesktopItemRecord.deleteItem(item);
        }
        editor.putBoolean(DesktopIconsDialog.RECYCLE_BIN_ICON, false).apply();
        refreshDesktop();
    }

    /**
     * Offers the bundled folder icons and stores the one picked for the folder.
     */
    public void changeFolderIconDialog(final DesktopItem folder) {
        // The picked row index is both the index into this array and the folderIconIndex stored on
        // the records.
        final Integer[] icons = {R.drawable.folder_icon, R.drawable.folder_icon_2, R.drawable.folder_icon_3};
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this, 0, icons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(getItem(position));
                imageView.setPadding(16, 16, 16, 16);
                return imageView;
            }
        };
        new AlertDialog.Builder(this).setTitle(R.string.change_foler_icon)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every AppFolderIcon record with this label is updated, so two folders
                        // sharing a label change together.
                        for (DesktopItemRecord record : DesktopItemRecord.getFolderByLabel(folder.label, "AppFolderIcon")) {
                            // Stores the resource entry name, e.g. "folder_icon_2" for row 1, plus
                            // the index, and clears useTheme on each record.
                            record.resIdName = getResources().getResourceEntryName(icons[which]);
                            record.folderIconIndex = which;
                            record.useTheme = false;
                            record.save();
                        }
                        refreshDesktop();
                    }
                }).show();
    }

    /**
     * Opens the system settings screen of a widget: "storage", "Battery" or "RAM".
     */
    public void getAppsLinksWidget(String widget) {
        Intent intent;
        // Matching is exact and case-sensitive: any other name, "RAM" included, opens the
        // manage-applications screen.
        if (widget.equals("storage")) {
            intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        } else if (widget.equals("Battery")) {
            intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Weather for the last known location. refresh asks the server; otherwise a saved answer is
     * shown and the server is asked only when none is saved. The location permission is asked
     * for first when missing.
     */
    public void getLocationPermission(boolean refresh) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission prompt is asynchronous, so the refresh argument is kept for
            // onRequestPermissionsResult to repeat this call after a grant.
            refreshWeatherOnGrant = refresh;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQ_CODE);
            return;
        }
        WeatherInfo saved = AppUtils.RetriveWeatherInfo(this);
        // With refresh false and a saved answer, neither location nor network is used; with
        // refresh true, or nothing saved, the server is asked.
        if (!refresh && saved != null) {
            weatherWidget.updateWeather(saved, this);
            return;
        }
        // Only the cached network-provider fix is read and no new location is requested, so with
        // none cached the widget is given null.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            weatherWidget.updateWeather(null, this);
            return;
        }
        // The base comes from LauncherPrefs; for latitude 51.5 and longitude -0.12 the path added
        // is "/weather?lat=51.5&lon=-0.12".
        String url = LauncherPrefs.getWeatherServer(this) + "/weather?lat=" + location.getLatitude()
                + "&lon=" + location.getLongitude();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw JSON is saved under AppUtils.WEATHER_INFO before the same text
                        // is mapped by Gson into WeatherInfo for the widget.
                        editor.putString(AppUtils.WEATHER_INFO, response.toString()).apply();
                        weatherWidget.updateWeather(new Gson().fromJson(response.toString(), WeatherInfo.class), MainActivity.this);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error gives the widget null, the same as having no
                        // location.
                        weatherWidget.updateWeather(null, MainActivity.this);
                    }
                });
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled prompt, where grantResults can be empty, does nothing, and the
        // widget is not updated.
        if (requestCode == LOCATION_REQ_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocationPermission(refreshWeatherOnGrant);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchWidget.RECOGNIZER_REQ_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (heard != null && !heard.isEmpty()) {
                try {
                    startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, heard.get(0)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Feature not supported on this device", Toast.LENGTH_LONG).show();
                }
            }
        } else if ((requestCode == THEMES_REQ_CODE || requestCode == MORE_APPS_REQ_CODE) && resultCode == RESULT_OK) {
            // The default theme was chosen: back to the apps' own icons.
            editor.remove(AppUtils.THEME_PACKAGE).apply();
            themeAppIcons.clear();
            desktopView.setIconBg(null);
            DesktopItemRecord.setDefaultIcons();
            refreshDesktop();
        } else if (requestCode == UNINSTALL_REQ_CODE && appToBeDeletedPkg != null) {
            try {
                getPackageManager().getPackageInfo(appToBeDeletedPkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                DesktopItemRecord.deleteItemByPkg(appToBeDeletedPkg);
                appToBeDeletedPkg = null;
                refreshDesktop();
            }
        }
    }

    /**
     * Loads an icon theme package: its icon names, its icon background and its folder icon. A
     * package handed in (not null) is stored as the applied theme and the desktop icons are
     * masked; with null, the theme applied earlier, if any, is loaded again.
     */
    private void applyIconTheme(String newThemePkg) {
        // Without a new package the stored theme name from AppUtils.getPkgName is used; with
        // neither, nothing is loaded.
        String pkg = newThemePkg != null ? newThemePkg : AppUtils.getPkgName(this);
        if (pkg == null) {
            return;
        }
        Resources res;
        try {
            // A theme package that is missing returns before anything is cleared, so the icon list
            // and background already loaded stay as they were.
            res = getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        themeAppIcons.clear();
        // getIdentifier returns 0 for a name the package does not define, so each theme resource
        // is optional.
        int iconsId = res.getIdentifier("theme_icons", "array", pkg);
        if (iconsId != 0) {
            themeAppIcons.addAll(Arrays.asList(res.getStringArray(iconsId)));
        }
        int iconBgId = res.getIdentifier("iconback", "drawable", pkg);
        if (iconBgId != 0) {
            desktopView.setIconBg(DesktopItemHelper.drawableToBitmap(this,
                    DesktopItemHelper.getBitmapFromPKG(this, pkg, iconBgId), true));
        }
        // Only a newly handed-in theme is saved and written into the records; reloading the stored
        // theme just rebuilds in-memory state.
        if (newThemePkg != null) {
            editor.putString(AppUtils.THEME_PACKAGE, pkg).apply();
            // The folder icon is replaced only when the theme has a "folder" drawable; masks are
            // set for the desktop icons either way.
            if (res.getIdentifier("folder", "drawable", pkg) != 0) {
                DesktopItemHelper.updateFolderIcon(pkg, "folder", "AppFolderIcon");
            }
            DesktopItemRecord.setMaskForIcons();
        }
    }
}
