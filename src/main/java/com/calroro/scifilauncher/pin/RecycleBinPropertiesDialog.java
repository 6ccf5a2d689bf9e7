/*
 * Walks the Recycle Bin tree once with measure and shows its path, file count and total size in a
 * plain alert.
 */
package com.calroro.scifilauncher.pin;

import android.app.AlertDialog;
import android.content.Context;
import android.text.format.Formatter;

import com.calroro.scifilauncher.util.AppUtils;
import com.mobile.shop.scifi.launcher.R;

import java.io.File;

/**
 * Shows the Recycle Bin's path, its number of files and their total size.
 */
public class RecycleBinPropertiesDialog {
    private final Context context;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        File bin = AppUtils.getRecyceBin();
        // Index 0 counts files and index 1 sums bytes, and the recursion adds into this one array.
        // For example, a.txt of 1000 bytes and sub/b.txt of 500 give 2 files and 1500 bytes.
        // Directories add to neither.
        long[] countAndSize = new long[2];
        measure(bin, countAndSize);
        String message = bin.getPath() + "\n" + countAndSize[0] + " files\n"
                + Formatter.formatFileSize(context, countAndSize[1]);
        new AlertDialog.Builder(context).setTitle(R.string.recycle_bin_properties).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    private static void measure(File folder, long[] countAndSize) {
        File[] files = folder.listFiles();
        // A missing or unreadable bin leaves both totals at zero.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                measure(file, countAndSize);
            } else {
                countAndSize[0]++;
                countAndSize[1] += file.length();
            }
        }
    }
}
