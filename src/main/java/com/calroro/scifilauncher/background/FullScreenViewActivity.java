/*
 * Downloads the image at the "selectedImage" URL as raw bytes through the shared Volley queue,
 * writes the bytes to one cache file, and shows that file in a one-page ViewPager. The set button
 * stays disabled until the file is written, so setWallpaper only reads a complete file. Setting
 * streams the file to WallpaperManager; a failure at download, write or set shows the
 * image-load-error toast.
 */
package com.calroro.scifilauncher.background;

import android.app.Activity;
import android.app.WallpaperManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calroro.scifilauncher.FileExplorerApp;
import com.calroro.scifilauncher.adapter.ImagePagerAdapter;
import com.mobile.shop.scifi.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Preview of the "selectedImage" wallpaper. The image is fetched to a local file, shown, and set
 * as the wallpaper on request, which returns RESULT_OK.
 */
public class FullScreenViewActivity extends Activity {
    /**
     * One fixed file in the cache directory, overwritten by each preview.
     */
    private File imageFile;
    private View setButton;
    private View pbLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        final ViewPager pager = findViewById(R.id.pager);
        pbLoader = findViewById(R.id.pbLoader);
        setButton = findViewById(R.id.btn_set_wallpaper);
        // Enabled only in deliverResponse after the file is written; a failed download leaves it
        // disabled.
        setButton.setEnabled(false);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
        imageFile = new File(getCacheDir(), "wallpaper_preview");

        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, getIntent().getStringExtra("selectedImage"),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbLoader.setVisibility(View.GONE);
                        Toast.makeText(FullScreenViewActivity.this, R.string.image_load_error, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread and passes the body bytes through unchanged.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                // Volley calls this on the main thread, so the file write and the view updates
                // happen there.
                pbLoader.setVisibility(View.GONE);
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    out.write(data);
                } catch (IOException e) {
                    Toast.makeText(FullScreenViewActivity.this, R.string.image_load_error, Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                // The pager gets one entry: the local file's URI string, not the remote address.
                paths.add(Uri.fromFile(imageFile).toString());
                pager.setAdapter(new ImagePagerAdapter(FullScreenViewActivity.this, paths));
                setButton.setEnabled(true);
            }
        };
        // Caching is off, so each preview downloads the image again.
        request.setShouldCache(false);
        FileExplorerApp.getInstance().addToRequestQueue(request);
    }

    private void setWallpaper() {
        try (InputStream in = new FileInputStream(imageFile)) {
            WallpaperManager.getInstance(this).setStream(in);
        } catch (IOException e) {
            Toast.makeText(this, R.string.image_load_error, Toast.LENGTH_LONG).show();
            return;
        }
        // RESULT_OK tells the starting screen that the wallpaper was set; every error path returns
        // before this.
        setResult(RESULT_OK);
        finish();
    }
}
