/*
 * Builds the context menu for a non-app desktop item and follows AppMenu's flow. createMenu adds
 * an open row and a remove row under a fixed system menu title, and showMenu places and reveals
 * the container. Every click runs its action and then hideMenu, which empties and hides the
 * container. Row tags are their indexes 0 and 1, and the info image is tagged -1. Unlike AppMenu,
 * it takes no click listener, so a removal is not reported to the caller.
 */
package desktop.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppShortcut;
import com.mobile.shop.scifi.launcher.R;

import desktop.db.DesktopItemRecord;
import desktop.model.DesktopItem;
import desktop.model.MenuEntry;

import java.util.ArrayList;

/**
 * ItemMenu is used to show a context menu for desktop items.
 * In this menu for each item a similar view is shown.
 *
 */
public class ItemMenu implements View.OnClickListener {

    /**
     * Set by createMenu and read by every action, so the menu must be built before a click
     * arrives.
     */
    private DesktopItem viewItem;
    private LinearLayout menu;
    private Context context;
    private View viewContainer;
    private TextView titleTv;
    private ImageView infoBtn;

    public ItemMenu(Context context) {
        this.context = context;
        viewContainer = LayoutInflater.from(this.context).inflate(
                R.layout.contex_menu, null, false);
        menu = viewContainer
                .findViewById(R.id.menu_container);
        // The header button here is the item_info image, not the ll_main layout that AppMenu uses.
        infoBtn = viewContainer.findViewById(R.id.item_info);

        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 keeps the info button out of the index switch in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Menu for desktop items on standard desktop
     *
     * @param viewItem
     */
    public void createMenu(DesktopItem viewItem) {
        this.viewItem = viewItem;
        this.titleTv.setText(R.string.systemMenu);
        ArrayList<MenuEntry> menuItems = new ArrayList<>();
        // There are only two entries: index 0 opens and index 1 removes, matching the cases in
        // onClick.
        int[] icons = {R.drawable.folder_icon, R.drawable.remove};
        for (int i = 0; i < icons.length; i++) {
            MenuEntry entry = new MenuEntry();
            if (i == 0) {
                entry.label = context.getString(R.string.open);
                entry.icon = icons[i];
            } else {
                entry.label = context.getString(R.string.remove);
                entry.icon = icons[i];
            }
            menuItems.add(entry);
        }
        // Rows are only appended, so hideMenu must clear the previous rows before this runs again.
        for (int i = 0; i < menuItems.size(); i++) {
            LayoutInflater inflater =
                    LayoutInflater.from(this.context);
            View itemView = null;
            // With two entries, row 0 gets menu_item, and row 1 gets last_desktop_menu_item with
            // its divider hidden.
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
            this.menu.addView(itemView);
            if (i == menuItems.size() - 1) {
                (itemView.findViewById(R.id.item_divider))
                        .setVisibility(View.INVISIBLE);
            }
            itemView.setTag(i);
            itemView.setOnClickListener(this);

        }


    }

    /**
     * Positions are pixels within the parent view.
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

    @Override
    public void onClick(View v) {
        // hideMenu runs after the chosen action or the info toast, whichever path is taken.
        if ((int) v.getTag() != -1) {
            switch ((int) v.getTag()) {
                case 0:
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
                default:
                    break;
            }
        } else {
            startInfoActivity();
        }
        hideMenu();

    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * Remove item from desktop and database
     */
    private void removeItem() {
        // Before the record is deleted, the item's package is saved under promotionAppPkg in the
        // default shared preferences, written asynchronously by apply.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString("promotionAppPkg", viewItem.pkg);
        e.apply();

        // Desktop rows become AppEmpty slots and folder rows are deleted. The in-memory item is
        // then emptied, but no listener is notified afterwards.
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }

    }

    /**
     * Passes the item's time as the second argument to MainActivity's item click handler.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener(new AppShortcut(viewItem.label, true, R.drawable.transparent, viewItem.pkg, false), viewItem.time);
    }
}
