/*
 * Sets up the ActiveAndroid database when the process starts and keeps a static reference to the
 * running application. It also builds one Volley queue on first use, backed by a disk cache in the
 * app's cache directory, and starts it at once; addToRequestQueue sends every request through it.
 */
package com.calroro.scifilauncher;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The application: starts the desktop database and holds the app's one Volley request queue.
 */
public class FileExplorerApp extends Application {
    private static FileExplorerApp mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so callers must not use it earlier.
        mInstance = this;
        ActiveAndroid.initialize(this);
    }

    public static synchronized FileExplorerApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
