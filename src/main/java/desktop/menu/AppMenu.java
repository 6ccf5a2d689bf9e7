/*
 * Builds and drives a floating context menu for an app item on the desktop. The constructor
 * inflates the container once. createMenu fills it with four rows for the given item, and showMenu
 * positions and reveals it. Any click runs the chosen action and then hideMenu, which empties the
 * rows and hides the container. Each row's tag is its index, which onClick maps back to an action,
 * while the info header is tagged -1 and opens the system app details screen. The open, uninstall
 * and change-icon actions cast the context to MainActivity.
 */
package desktop.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.dialog.IconPickerDialog;
import com.calroro.scifilauncher.model.AppShortcut;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.db.DesktopItemRecord;
import desktop.listener.OnItemClickListener;
import desktop.model.DesktopItem;
import desktop.model.MenuEntry;

import java.util.ArrayList;

/**
 * AppMenu is used to show a context menu for app items on the desktop.
 * In this menu for each item a similar view is shown.
 *
 */
public class AppMenu implements View.OnClickListener {

    /**
     * The item the menu was last built for. Every action reads it, so it is only valid after
     * createMenu.
     */
    private DesktopItem viewItem;
    private LinearLayout menu;
    private Context context;
    private View viewContainer;
    private TextView titleTv;
    /**
     * Called after a removal so the owner can refresh the desktop.
     */
    private OnItemClickListener onViewItemClickListener;

    public AppMenu(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.onViewItemClickListener = itemClickListener;
        // Inflated with no parent, so the caller must add the view returned by getMenu to a layout
        // before showMenu has any visible effect.
        viewContainer = LayoutInflater.from(this.context).inflate(
                R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        LinearLayout infoBtnLayout = viewContainer.findViewById(R.id.ll_main);

        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtnLayout.setOnClickListener(this);
        // Tag -1 marks the header, which onClick routes to the app info screen instead of to a
        // menu action.
        infoBtnLayout.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Menu for app items on standard desktop
     *
     * @param viewItem
     */
    public void createMenu(DesktopItem viewItem) {
        this.viewItem = viewItem;
        this.titleTv.setText(viewItem.label);
        ArrayList<MenuEntry> menuItems = getAppMenu();
        // Rows are only appended here, so hideMenu must clear the previous rows before createMenu
        // runs again, or the rows stack up.
        for (int i = 0; i < menuItems.size(); i++) {
            LayoutInflater inflater =
                    LayoutInflater.from(this.context);
            View itemView = null;
            // Every row but the last uses menu_item, and the last uses last_desktop_menu_item with
            // its divider hidden. For example, with four entries rows 0 to 2 get the normal layout
            // and row 3 gets the last one.
            if (i < menuItems.size() - 1) {
                itemView = inflater.inflate(R.layout.menu_item,
                        null, false);
            } else {
                itemView = inflater
                        .inflate(
                                R.layout.last_desktop_menu_item,
                                null, false);
            }

            TextView itemText = itemView
                    .findViewById(R.id.item_text);
            itemText.setText(menuItems.get(i).label);
            itemView.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            menu.addView(itemView);
            if (i == menuItems.size() - 1) {
                (itemView.findViewById(R.id.item_divider))
                        .setVisibility(View.INVISIBLE);
            }
            // The tag is the row's index, which onClick matches to cases 0 to 3, so the order of
            // getAppMenu's entries must stay in step with that switch.
            itemView.setTag(i);
            itemView.setOnClickListener(this);

        }


    }

    /**
     * Coordinates are applied with setX and setY, so they are pixel positions within the parent
     * view.
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void hideMenu() {
        menu.removeAllViews();

        viewContainer.setVisibility(View.GONE);
    }

    /**
     * In order, the entries are open, remove, uninstall and change icon, and the final else branch
     * covers index 3.
     */
    private ArrayList<MenuEntry> getAppMenu() {
        ArrayList<MenuEntry> menuItems = new ArrayList<>();
        int[] icons = {R.drawable.folder_icon, R.drawable.remove, R.drawable.uninstall, R.drawable.theme_icon_pack};
        for (int i = 0; i < icons.length; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else if (i == 1) {
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            } else if (i == 2) {
                entry.label = context.getString(R.string.uninstall);
                entry.icon = icons[i];
            } else {
                entry.label = context.getString(R.string.change_foler_icon);
                entry.icon = icons[i];
            }
            menuItems.add(entry);
        }

        return menuItems;
    }

    @Override
    public void onClick(View v) {
        // Every click, the header included, ends with hideMenu, so the rows are removed after each
        // action.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    removeItem();
                    break;
                case 2:
                    unInstallApp();
                    break;
                case 3:
                    changeIcon();
                    break;
                default:
                    break;
            }
        } else {
            startInfoActivity(viewItem.pkg);
        }
        hideMenu();

    }

    private void startInfoActivity(String pkg) {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen is started in a new task, and the data URI is package: followed by
        // the package name.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + pkg));
        context.startActivity(intent);
    }

    /**
     * Launches through MainActivity with an empty second argument, where ItemMenu passes the
     * item's time instead.
     */
    private void open() {
        ((MainActivity) context).onItemClickListener(new AppShortcut(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false), "");
    }

    /**
     * Remove item from desktop and database
     */
    private void removeItem() {
        // For a record in Desktop, deleteItem keeps the row as an empty AppEmpty slot, and for a
        // record in a folder it deletes the row. The in-memory item is then marked empty and its
        // icon released.
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }

        // Lets the owner redraw after the removal. The fixed (0, 0) arguments do not depend on the
        // item.
        onViewItemClickListener.onItemClick(0, 0);

    }

    /**
     * UnInstall app
     */
    private void unInstallApp() {
        ((MainActivity) context).appToBeDeletedPkg = viewItem.pkg;

        ((MainActivity) context).uninstallApp(viewItem.pkg);
    }

    /**
     * Change item icon from the applied theme
     */
    private void changeIcon() {
        // The icon picker opens only when AppUtils reports a theme package and MainActivity has
        // theme icons loaded. Otherwise a long toast asks the user to apply a theme first.
        if (AppUtils.getPkgName(context) != null
                && ((MainActivity) context).themeAppIcons.size() > 0) {
            new IconPickerDialog(context, viewItem).showDialog();
        } else {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }
}
