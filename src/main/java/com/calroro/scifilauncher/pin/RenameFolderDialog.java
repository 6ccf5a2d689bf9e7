/*
 * Asks for a new name, with the old one filled in. It relabels every AppFolderIcon record that has
 * the old label and moves every item whose parentFolder was the old label to the new one. Then it
 * refreshes the desktop grid.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;

/**
 * Renames a folder. Its items follow, since their parentFolder is the folder's label.
 */
public class RenameFolderDialog {
    private final Context context;
    private final String oldName;
    private final DesktopView desktopView;

    public RenameFolderDialog(Context context, String oldName, DesktopView desktopView) {
        this.context = context;
        this.oldName = oldName;
        this.desktopView = desktopView;
    }

    public void showDialog() {
        final EditText nameField = new EditText(context);
        nameField.setText(oldName);
        new AlertDialog.Builder(context).setTitle(R.string.rename).setView(nameField)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameField.getText().toString().trim();
                        // The unchanged name is caught first, because isNewFolderName would find
                        // the folder itself and report the name as used. An empty or taken name
                        // returns after its message.
                        if (name.equals(oldName) || !CreateFolderDialog.isNewFolderName(context, name)) {
                            return;
                        }
                        for (DesktopItemRecord folder : DesktopItemRecord.getFolderByLabel(oldName, "AppFolderIcon")) {
                            folder.label = name;
                            folder.save();
                        }
                        for (DesktopItemRecord item : DesktopItemRecord.getFolderItems(oldName)) {
                            item.parentFolder = name;
                            item.save();
                        }
                        // Runs after both loops, so the grid is rebuilt from the records already
                        // saved.
                        desktopView.refreshAppGrid();
                    }
                }).show();
    }
}
