/*
 * Builds and runs the context menu for one desktop folder icon. The folder item is fixed at
 * construction, so each folder gets its own instance; createMenu adds four rows (open, rename,
 * remove, change icon) tagged by index, and onClick runs the matching action on that item and then
 * always calls hideMenu. Unlike the desktop menu, hideMenu here only clears the rows and hides the
 * container, without calling DesktopView.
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
import com.calroro.scifilauncher.pin.RenameFolderDialog;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.model.DesktopItem;
import desktop.model.MenuEntry;

import java.util.ArrayList;
import java.util.List;

public class FolderMenu implements View.OnClickListener {

    /**
     * Every action reads the folder's label from this item, and remove and change icon also change
     * the item itself.
     */
    private final DesktopItem viewItem;
    private final DesktopView desktopView;
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;

    public FolderMenu(Context context, DesktopItem folderItem, DesktopView desktopView) {
        this.viewItem = folderItem;
        this.desktopView = desktopView;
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

    public void createMenu() {
        titleTv.setText(R.string.systemMenu);
        List<MenuEntry> menuItems = new ArrayList<MenuEntry>();
        // Drawable order must match the label branches below and the switch in onClick: open,
        // rename, remove, change icon.
        int[] ic = new int[]{R.drawable.folder_icon, R.drawable.rename,
                R.drawable.remove, R.drawable.theme_icon_pack
        };
        for (int i = 0; i < 4; i++) {
            MenuEntry menuEntry = new MenuEntry();
            if (i == 0) {
                menuEntry.label = context.getString(R.string.open);
                menuEntry.icon = ic[i];
            } else if (i == 1) {
                menuEntry.label = context.getString(R.string.rename);
                menuEntry.icon = ic[i];
            } else if (i == 2) {
                menuEntry.label = context.getString(R.string.remove);
                menuEntry.icon = ic[i];
            } else {
                menuEntry.label = context.getString(R.string.change_foler_icon);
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
                // The last of the four rows (index 3) uses the closing layout and has its divider
                // hidden below.
                view = inflater.inflate(R.layout.last_desktop_menu_item, null, false);
            }
            ((TextView) view.findViewById(R.id.item_text)).setText(menuItems.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(menuItems.get(i).icon);
            menu.addView(view);
            if (i == menuItems.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The index stored here picks the case in onClick.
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
                    renameItem();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    chageIcon();
                    break;
            }
        } else {
            startInfoActivity();
        }
        // Runs after every click, including the info button, so the rows are gone and createMenu
        // must run again before the next showMenu.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void renameItem() {
        // The dialog gets the current label so it can find the folder, and the desktop view so it
        // can redraw after the rename.
        RenameFolderDialog renameFolderDialog = new RenameFolderDialog(context, viewItem.label, desktopView);
        renameFolderDialog.showDialog();
    }

    private void removeItem() {
        // The stored folder is found by its label, then the in-memory item is marked "AppEmpty" so
        // the desktop slot reads as free; the label itself stays unchanged.
        DesktopItemRecord.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // The null check plus nulling after recycle stops a second removal from calling
            // recycle on a missing icon.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void openItem() {
        // The folder window is keyed by label, so two folders with the same label would open the
        // same contents.
        desktopView.createFolderWindow(viewItem.label);
    }

    private void chageIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }
}
