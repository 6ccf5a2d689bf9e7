/*
 * Takes a folder name in a text-field dialog and checks it with isNewFolderName. It then adds one
 * AppFolderIcon item under the Desktop parent through DesktopItemHelper.addItems and redraws the
 * desktop. RenameFolderDialog uses isNewFolderName too, so both dialogs keep folder labels
 * non-empty and distinct among AppFolderIcon records.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.mobile.shop.scifi.launcher.R;

import desktop.db.DesktopItemRecord;
import desktop.manager.DesktopItemHelper;
import desktop.model.DesktopItem;

import java.util.ArrayList;

/**
 * Asks a name and puts a new folder in the first free desktop slot.
 */
public class CreateFolderDialog {
    private final Context context;

    public CreateFolderDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Final so that the click listener, which runs later, can read what was typed.
        final EditText nameField = new EditText(context);
        nameField.setHint(R.string.folder_name);
        new AlertDialog.Builder(context).setTitle(R.string.create_folder).setView(nameField)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so a name made only of spaces counts as empty and is
                        // refused.
                        String name = nameField.getText().toString().trim();
                        if (!isNewFolderName(context, name)) {
                            return;
                        }
                        DesktopItem folder = new DesktopItem();
                        folder.type = "AppFolderIcon";
                        folder.label = name;
                        folder.resIdName = "folder_icon";
                        ArrayList<DesktopItem> items = new ArrayList<>();
                        items.add(folder);
                        // addItems returns false when the Desktop has no free slot. In that case
                        // only a message is shown.
                        if (DesktopItemHelper.addItems(items, "Desktop")) {
                            ((MainActivity) context).refreshDesktop();
                        } else {
                            Toast.makeText(context, R.string.no_free_slot, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * False, with a message, for an empty name or one that a folder already has.
     */
    static boolean isNewFolderName(Context context, String name) {
        if (name.isEmpty()) {
            Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Labels must be unique because a folder's items refer to it through parentFolder. The
        // search covers only AppFolderIcon records, so other item types with the same label do not
        // block the name.
        if (DesktopItemRecord.getFolderByLabel(name, "AppFolderIcon").size() > 0) {
            Toast.makeText(context, R.string.folder_name_used, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
