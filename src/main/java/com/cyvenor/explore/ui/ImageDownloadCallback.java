/*
 * Downloads a camera photo over OkHttp into the preview folder, then shows it in ImageActivity. A
 * non-success HTTP status is sent into onFailure, which posts a toast. A successful body is
 * streamed to a file named after the URL's last path segment. Loading is then posted to the main
 * thread, and it runs only if the activity still has a renderer.
 */
package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.instasdk.util.PanoUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives a camera photo ImageActivity steps to: it is kept in the preview folder (not the cache
 * of downloaded files) and shown from there.
 */
class ImageDownloadCallback implements Callback {
    private final ImageActivity activity;
    private final String url;
    /**
     * OkHttp calls back on a worker thread, so all UI work is posted through this main-looper
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ImageDownloadCallback(ImageActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, activity.getString(R.string.file_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.body().close();
            // The body is closed first so the connection is released before the error path runs.
            onFailure(response.request(), new IOException("HTTP " + response.code()));
            return;
        }
        // Example: a URL ending in /img/a.jpg gives PREVIEW_DIR/a.jpg. A URL with no slash keeps
        // its whole string, since lastIndexOf returns -1.
        final File file = new File(MediaCache.PREVIEW_DIR, url.substring(url.lastIndexOf("/") + 1));
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.renderer != null) {
                    activity.loadImage(file.getPath(), PanoUtils.readOffset(file.getPath()));
                }
            }
        });
    }
}
