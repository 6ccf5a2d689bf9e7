/*
 * Builds an alert that names the missing package, with a Cancel button and a button that opens a
 * store page. The activity both hosts the dialog and starts the view intent.
 */
package com.calroro.scifilauncher.pin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mobile.shop.scifi.launcher.R;

/**
 * Tells that an app is not installed and offers its store page: the ad's own page for an ad
 * item that has one, else the store's page of the package.
 */
public class AppNotFoundDialog {
    private final Activity activity;
    private final String pkg;
    private final int icon;
    private final String url;
    private final boolean isAd;

    public AppNotFoundDialog(Activity activity, String pkg, int icon, String url, boolean isAd) {
        this.activity = activity;
        this.pkg = pkg;
        this.icon = icon;
        this.url = url;
        this.isAd = isAd;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.app_not_found)
                .setMessage(pkg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.get_app, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String page = isAd && url != null && !url.isEmpty() ? url : "market://details?id=" + pkg;
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, R.string.no_store, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Zero means no drawable resource was given, so no icon is set.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.show();
    }
}
