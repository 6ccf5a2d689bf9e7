/*
 * Builds and runs the context menu for a long press on empty desktop space. The constructor
 * inflates the shared contex_menu container and tags its header info button -1; createMenu adds
 * seven rows tagged 0 to 6; showMenu places the container at the given x, y. onClick maps a row's
 * tag to an activity, a dialog or the wallpaper sub menu, then closes the menu through hideMenu.
 * hideMenu removes every row, so createMenu must run again before each showMenu, and running it
 * twice without a hideMenu in between appends a second set of rows.
 */
package desktop.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.LiveWallpaperActivity;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.activity.ThemesActivity;
import com.calroro.scifilauncher.pin.AddWidgetsDialog;
import com.calroro.scifilauncher.pin.CreateFolderDialog;
import com.calroro.scifilauncher.pin.DesktopIconsDialog;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.MenuEntry;

import java.util.ArrayList;
import java.util.List;

public class DesktopMenu implements View.OnClickListener {
    /**
     * Owns the wallpaper sub menu opened by the background row and is told through hideMenu when
     * this menu closes.
     */
    private final DesktopView desktopView;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private SharedPreferences sharedPreferences;
    /**
     * Shared with DesktopIconsDialog along with sharedPreferences, so both write to the same
     * default preferences through one editor.
     */
    public SharedPreferences.Editor editor;
    public DesktopMenu(Context context, DesktopView view) {
        this.desktopView = view;
        this.context = context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // -1 sets the info button apart from the rows, whose tags are 0 to 6, so onClick can use
        // one listener for all of them.
        infoBtn.setTag(-1);
        menu.removeAllViews();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public View getMenu() {
        return viewContainer;
    }


    public void createMenu() {
        titleTv.setText(R.string.desktopMenu);
        List<MenuEntry> menuItems = new ArrayList<MenuEntry>();
        // The drawable order must match the index branches below and the cases in onClick; index 1
        // (background) is also the row that keeps the menu open.
        int[] ic = new int[]{R.drawable.theme_icon_pack, R.drawable.background,
                R.drawable.widget_icon, R.drawable.desktop_icon,
                R.drawable.folder_icon, R.drawable.lock_screen, R.drawable.store_icon
        };

        // The bound of 7 matches the length of ic; a larger bound would read past the end of the
        // array.
        for (int i = 0; i < 7; i++) {
            MenuEntry menuEntry = new MenuEntry();
            if (i == 0) {
                menuEntry.label = context.getString(R.string.themes);
                menuEntry.icon = ic[i];
            } else if (i == 1) {
                menuEntry.label = context.getString(R.string.background);
                menuEntry.icon = ic[i];
            } else if (i == 2) {
                menuEntry.label = context.getString(R.string.widgets);
                menuEntry.icon = ic[i];
            } else if (i == 3) {
                menuEntry.label = context.getString(R.string.desktop_icons);
                menuEntry.icon = ic[i];
            } else if (i == 4) {
                menuEntry.label = context.getString(R.string.create_folder);
                menuEntry.icon = ic[i];
            } else if (i == 5) {
                menuEntry.label = context.getString(R.string.lock_screen);
                menuEntry.icon = ic[i];
            } else {
                menuEntry.label = context.getString(R.string.more_apps);
                menuEntry.icon = ic[i];
            }
            menuItems.add(menuEntry);
        }


        for (int i = 0; i < menuItems.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view;
            // Only the final row uses the other layout; with seven entries, indices 0 to 5 get
            // menu_item and index 6 gets last_desktop_menu_item.
            if (i < menuItems.size() - 1) {
                view = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                view = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(menuItems.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            // Only the background row shows the right arrow, marking it as the entry that opens a
            // sub menu.
            if (i == 1){
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);

            }
            menu.addView(view);
            if (i == menuItems.size() - 1) {
                // INVISIBLE rather than GONE hides the last row's divider but keeps its space, so
                // the last row keeps the same height as the others.
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // onClick reads this index back, so reordering the entries above also changes which
            // action each row runs.
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    /**
     * Only makes the container visible and moves it; the rows must already have been added by
     * createMenu.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void hideMenu() {
        // Rows are removed first so the next createMenu starts from an empty container.
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every tag here was set from an int and autoboxed, so the cast back to int cannot fail
        // for these views.
        if (((int) view.getTag()) != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    themes();
                    break;
                case 1:
                    WallPapers();
                    break;
                case 2:
                    AddWidgets();
                    break;
                case 3:
                    DesktopIcons();
                    break;
                case 4:
                    CreateFolder();
                    break;
                case 5:
                    lockScreen();
                    break;
                case 6:
                    MoreApps();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // The background entry opens a sub menu, so this menu stays visible
        if (((int) view.getTag()) != 1)
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void themes() {
        Intent intent = new Intent(context, ThemesActivity.class);
        // The same ThemesActivity also serves MoreApps; this flag set to true selects the themes
        // mode and the result comes back under THEMES_REQ_CODE. The cast requires the menu to have
        // been built with an Activity context.
        intent.putExtra("isThemeActivity", true);
        ((Activity) context).startActivityForResult(intent, MainActivity.THEMES_REQ_CODE);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void WallPapers () {
        // A new wallpaper menu is built when none exists yet or the existing one is not on screen,
        // so tapping the row while it is already showing does nothing.
        if (desktopView.wallpaperMenu == null) {
            desktopView.createWallpaperMenu();
        } else {
            if (!desktopView.wallpaperMenu.isWallpaperMenuShowing())
            desktopView.createWallpaperMenu();
        }
    }

    private void AddWidgets() {
        new AddWidgetsDialog(context).showDialog();
    }

    private void DesktopIcons() {
        DesktopIconsDialog desktopIconsDialog = new DesktopIconsDialog(context, sharedPreferences, editor);
        desktopIconsDialog.showDialog();

    }

    private void CreateFolder() {
        CreateFolderDialog createFolderDialog = new CreateFolderDialog(context);
        createFolderDialog.showDialog();
    }

    private void lockScreen() {
        // Started without a result request, unlike the themes and more apps rows; the extra tells
        // LiveWallpaperActivity to open with the "AppLockScreen" value.
        context.startActivity(new Intent(context, LiveWallpaperActivity.class).putExtra("fetchString", "AppLockScreen"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Opens ThemesActivity with isThemeActivity false; MainActivity receives the result under
     * MORE_APPS_REQ_CODE.
     */
    private void MoreApps() {
        ((Activity) context).startActivityForResult(new Intent(context, ThemesActivity.class).putExtra("isThemeActivity", false), MainActivity.MORE_APPS_REQ_CODE);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }
}
