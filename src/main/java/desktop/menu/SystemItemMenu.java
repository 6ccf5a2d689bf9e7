/*
 * Builds and runs a two-row context menu (open, remove) for a desktop item. createMenu stores the
 * item and adds the rows tagged 0 and 1; onClick opens the item through MainActivity or deletes
 * its stored record, then always hides the menu. This menu keeps no DesktopView reference, so
 * nothing on the desktop is called here after a removal.
 */
package desktop.menu;

import android.content.Context;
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
import java.util.List;

public class SystemItemMenu  implements View.OnClickListener {
    /**
     * Set by createMenu; both actions read it, so createMenu must run before the menu can be
     * clicked.
     */
    private DesktopItem viewItem;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;


    private ImageView infoBtn;
    private TextView titleTv;

    public SystemItemMenu(Context context) {
        this.context = context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);


        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(DesktopItem item) {
        this.viewItem = item;
        titleTv.setText(R.string.systemMenu);

        List<MenuEntry> menuItems = new ArrayList<MenuEntry>();

        // Drawable order matches the label branches and onClick: index 0 opens, index 1 removes.
        int[] ic = new int[]{R.drawable.folder_icon, R.drawable.remove};

        for (int i = 0; i < 2; i++) {
            MenuEntry menuEntry = new MenuEntry();
            if (i == 0) {
                menuEntry.label = context.getString(R.string.open);
                menuEntry.icon = ic[i];
            } else {
                menuEntry.label = context.getString(R.string.remove);
                menuEntry.icon = ic[i];
            }
            menuItems.add(menuEntry);
        }


        for (int i = 0; i < menuItems.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = null;
            if (i < menuItems.size() - 1) {
                view = inflater.inflate(R.layout.menu_item, null, false);
            } else {
                view = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(menuItems.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);

            menu.addView(view);
            // With two rows, index 1 is the last and loses its divider.
            if (i == menuItems.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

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
    public void onClick(View view) {
        if (((int) view.getTag()) != -1) {
            switch ((int) view.getTag()) {
                case 0:
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // Runs for the info button and both rows alike, clearing the rows so the next show needs a
        // fresh createMenu.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void removeItem() {
        // The stored record is deleted first, then the in-memory item is marked "AppEmpty" so the
        // slot reads as free while its label stays as it was.
        DesktopItemRecord.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // The null check stops a repeated removal from calling recycle on an icon that is
            // already gone.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void openItem() {
        ((MainActivity) context).onItemClickListener(new AppShortcut(viewItem.label, false, R.drawable.filetype_dir, viewItem.pkg, false), "");
    }
}
