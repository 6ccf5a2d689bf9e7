/*
 * Asks for confirmation, then deletes everything inside the Recycle Bin folder but keeps the
 * folder itself. The desktop view is then invalidated so it draws again.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import desktop.CustomViews.DesktopView;

import java.io.File;

/**
 * Asks before deleting every file in the Recycle Bin.
 */
public class EmptyRecycleBinDialog {
    private final Context context;
    private final DesktopView desktopView;

    public EmptyRecycleBinDialog(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
    }

    public void showDialog() {
        new AlertDialog.Builder(context).setTitle(R.string.empty_recycle_bin)
                .setMessage(R.string.empty_recycle_bin_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteContents(AppUtils.getRecyceBin());
                        desktopView.invalidate();
                    }
                }).show();
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder is missing, is not a directory or cannot be read,
        // so there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first because File.delete removes only empty directories.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
