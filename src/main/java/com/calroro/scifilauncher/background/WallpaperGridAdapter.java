/*
 * Backs a grid of square thumbnails: each cell is an ImageView sized imageWidth by imageWidth and
 * cropped to fill. Picasso loads each photo's file name under the server's "/wallpapers/images/"
 * path and shows a placeholder meanwhile.
 */
package com.calroro.scifilauncher.background;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.shop.scifi.launcher.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Square thumbnails of the album's images, loaded from the wallpaper server.
 */
public class WallpaperGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<Photo> photos;
    private final int imageWidth;
    private final String server;

    public WallpaperGridAdapter(Activity activity, List<Photo> photos, int imageWidth) {
        this.activity = activity;
        this.photos = photos;
        this.imageWidth = imageWidth;
        // The server address is read once at construction, so a settings change shows only in a
        // new adapter.
        this.server = new AppPreferences(activity).getWallpaperServer();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their size and scale type; Picasso cancels a pending load on a
        // reused view when a new load targets it.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
        }
        Picasso.with(activity).load(server + "/wallpapers/images/" + photos.get(position).getImage())
                .placeholder(R.drawable.place_holder).into(imageView);
        return imageView;
    }
}
