/*
 * Shows a dialog with one checkbox that reflects the RECYCLE_BIN_ICON preference. Checking it
 * builds a SystemIcon item whose pkg holds the Recycle Bin's path and adds it to the Desktop. The
 * preference is set only after the add succeeds. Unchecking asks MainActivity to remove the icon
 * by its label, so the context must be a MainActivity.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.util.ArrayList;

/**
 * Shows or removes the system icons of the desktop: the Recycle Bin.
 */
public class DesktopIconsDialog {
    /**
     * Preference key: whether the Recycle Bin icon is on the desktop
     */
    public static final String RECYCLE_BIN_ICON = "isRecycleBinIcon";
    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public DesktopIconsDialog(Context context, SharedPreferences prefs, SharedPreferences.Editor editor) {
        this.context = context;
        this.prefs = prefs;
        this.editor = editor;
    }

    public void showDialog() {
        CheckBox recycleBin = new CheckBox(context);
        recycleBin.setText(R.string.recycle_bin);
        // The box starts unchecked when the preference was never written.
        recycleBin.setChecked(prefs.getBoolean(RECYCLE_BIN_ICON, false));
        recycleBin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // removeSysIconShortcut is given this same string, so the icon added below carries
                // the label it will later be removed by.
                String label = context.getString(R.string.recycle_bin);
                if (!checked) {
                    ((MainActivity) context).removeSysIconShortcut(label);
                    return;
                }
                DesktopItem item = new DesktopItem();
                item.type = "SystemIcon";
                item.label = label;
                item.resIdName = "recycle_bin";
                item.pkg = AppUtils.getRecyceBin().getPath();
                ArrayList<DesktopItem> items = new ArrayList<>();
                items.add(item);
                if (DesktopItemHelper.addItems(items, "Desktop")) {
                    // Written only after a successful add, so a true value means the icon was
                    // placed.
                    editor.putBoolean(RECYCLE_BIN_ICON, true).apply();
                    ((MainActivity) context).refreshDesktop();
                } else {
                    // No free slot, so the box is unchecked again. That fires this listener with
                    // checked false, and the removal branch above runs too.
                    button.setChecked(false);
                    Toast.makeText(context, R.string.no_free_slot, Toast.LENGTH_SHORT).show();
                }
            }
        });
        new AlertDialog.Builder(context).setTitle(R.string.desktop_icons).setView(recycleBin)
                .setPositiveButton(R.string.ok, null).show();
    }
}
