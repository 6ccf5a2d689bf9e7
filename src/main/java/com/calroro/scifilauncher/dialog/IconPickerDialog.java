/*
 * Lists every drawable name in MainActivity.themeAppIcons as an icon resolved from the theme
 * package's resources. On a pick, it writes that name with the theme package to the desktop item
 * matched by label and type, then refreshes the desktop. The context must be a MainActivity,
 * because showDialog casts it.
 */
package com.calroro.scifilauncher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

/**
 * Shows the applied icon theme's icons; the one picked becomes the item's icon.
 */
public class IconPickerDialog {
    private final Context context;
    private final DesktopItem item;

    public IconPickerDialog(Context context, DesktopItem item) {
        this.context = context;
        this.item = item;
    }

    public void showDialog() {
        final MainActivity activity = (MainActivity) context;
        // The theme package is read once per dialog, while the icon names come from the activity's
        // list, which applyIconTheme fills from a theme package.
        final String themePkg = AppUtils.getPkgName(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, activity.themeAppIcons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(getContext());
                try {
                    // Resources are looked up again for every row; any exception, such as a
                    // removed theme package, shows the placeholder instead.
                    int id = context.getPackageManager().getResourcesForApplication(themePkg)
                            .getIdentifier(getItem(position), "drawable", themePkg);
                    imageView.setImageDrawable(DesktopItemHelper.getBitmapFromPKG(context, themePkg, id));
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.place_holder);
                }
                imageView.setPadding(16, 16, 16, 16);
                return imageView;
            }
        };
        new AlertDialog.Builder(context).setTitle(R.string.choose_icon)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row index maps straight into themeAppIcons, so the list must not
                        // change while the dialog is open.
                        DesktopItemHelper.updateItem(themePkg, activity.themeAppIcons.get(which), item.label, item.type);
                        activity.refreshDesktop();
                    }
                }).show();
    }
}
