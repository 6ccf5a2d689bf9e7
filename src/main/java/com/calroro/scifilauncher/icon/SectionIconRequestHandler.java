/*
 * Resolves Picasso requests whose URI has the section-icon scheme into the launcher icon of an
 * installed app. getUri wraps a key in such a URI, and canHandleRequest accepts only that scheme.
 * load reads the key back, finds the first app in the list whose label followed by its package
 * equals the key, and draws that package's icon to a bitmap.
 */
package com.calroro.scifilauncher.icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.calroro.scifilauncher.model.AppInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import desktop.manager.DesktopItemHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets Picasso load an installed app's icon from a URI made by getUri(label + pkg).
 */
public class SectionIconRequestHandler extends RequestHandler {
    private static final String SCHEME = "section-icon";
    private final Context context;
    private final ArrayList<AppInfo> apps;

    public SectionIconRequestHandler(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        // Keeps the caller's list itself, so load sees any later changes made to that same list.
        this.apps = apps;
    }

    public static Uri getUri(String key) {
        return Uri.fromParts(SCHEME, key, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // Uri.fromParts encodes the key and getSchemeSpecificPart decodes it, so this is the same
        // string that was passed to getUri.
        String key = request.uri.getSchemeSpecificPart();
        for (AppInfo app : apps) {
            if (key.equals(app.label + app.pkg)) {
                try {
                    Bitmap icon = DesktopItemHelper.drawableToBitmap(context,
                            context.getPackageManager().getApplicationIcon(app.pkg), false);
                    return new Result(icon, Picasso.LoadedFrom.DISK);
                } catch (PackageManager.NameNotFoundException e) {
                    // Both failures are thrown as IOException, which Picasso reports as a failed
                    // load.
                    throw new IOException("Not installed: " + app.pkg);
                }
            }
        }
        throw new IOException("No app for " + key);
    }
}
