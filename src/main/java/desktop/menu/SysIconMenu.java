/*
 * Builds and runs the context menu for a system icon on the desktop. createMenu stores the pressed
 * item and adds two rows (open, remove), or four when the item's label equals the recycle_bin
 * string, adding empty recycle bin and properties. onClick dispatches by row index, and the
 * handlers for indices 2 and 3 check the label again before acting. The info button (tag -1)
 * matches no case, so it only closes the menu.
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
import com.calroro.scifilauncher.pin.EmptyRecycleBinDialog;
import com.calroro.scifilauncher.pin.RecycleBinPropertiesDialog;
import com.calroro.scifilauncher.model.AppShortcut;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.DesktopItem;
import desktop.model.MenuEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysIconMenu  implements View.OnClickListener {
    /**
     * Set by createMenu and read by every click handler, so a click before createMenu would find
     * it null.
     */
    private DesktopItem viewItem;
    private Context context;
    private DesktopView desktopView;
    private View viewContainer;
    private LinearLayout menu;


    private ImageView infoBtn;
    private TextView titleTv;

    public SysIconMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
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
        int[] ic;
        String[] labels;

        // total must match the lengths of ic and labels, or the loop below reads past the end of
        // the arrays.
        int total = 2;
        // Recycle bin detection compares the stored label with the current localized string, so an
        // icon saved under another language's label gets only the two-row menu.
        if (item.label.equals(context.getString(R.string.recycle_bin))) {
            total = 4;
            ic = new int[]{R.drawable.folder_icon, R.drawable.remove,
                    R.drawable.recycle_bin, R.drawable.properties};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove),
                    context.getString(R.string.empty_recycle_bin), context.getString(R.string.properties)};
        } else {
            ic = new int[]{R.drawable.folder_icon, R.drawable.remove};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove)};
        }


        // With the recycle bin, total is 4 and indices 0 to 3 read both four-entry arrays;
        // otherwise total is 2 against two-entry arrays.
        for (int i = 0; i < total; i++) {
            MenuEntry menuEntry = new MenuEntry();
            menuEntry.label = labels[i];
            menuEntry.icon = ic[i];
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
            if (i == menuItems.size() - 1) {
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // Index 2 is empty recycle bin and 3 is properties only in the four-row case; the
            // two-row menu never produces these tags.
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
                    open();
                    break;
                case 1:
                    remove();
                    break;
                case 2:
                    // The label check here and in properties keeps those actions tied to the
                    // recycle bin icon.
                    if (viewItem.label.equals(context.getString(R.string.recycle_bin)))
                        emptyRecycleBin();
                    break;
                case 3:
                    properties();
                    break;
            }
        }
        // Hides after every tap, including the info button, which has no action of its own.
        hideMenu();
    }

    private void open() {
        ((MainActivity) context).onItemClickListener(new AppShortcut(viewItem.label, false, R.drawable.transparent, viewItem.pkg, false), "");
    }

    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void properties() {
        if (viewItem.label.equals(context.getString(R.string.recycle_bin)))
            (new RecycleBinPropertiesDialog(context)).showDialog();
    }

    private void emptyRecycleBin() {
        // File.listFiles returns null when the path is not a readable directory, so both null and
        // an empty array lead to the already empty toast instead of the dialog.
        File[] fileList = AppUtils.getRecyceBin().listFiles();
        if (fileList != null && fileList.length > 0) {
            EmptyRecycleBinDialog dialog = new EmptyRecycleBinDialog(context, desktopView);
            dialog.showDialog();
        } else {
            Toast.makeText(context, R.string.recycle_bin_already_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
