/*
 * Runnable that downloads an ImageSource's http data to a local file, stores that file as the
 * source's cacheFile, then signals the callback. ImageSource.loadAsync queues it on its
 * single-thread executor.
 */
package com.melsatra.insta360.arutils.e;

import android.content.Context;

import com.melsatra.insta360.arutils.f.CompletionCallback;
import com.melsatra.insta360.arutils.log.Logger;

class DownloadTask implements Runnable {
    final ImageSource imageSource;
    final Context context;
    final CompletionCallback callback;
    DownloadTask(ImageSource imageSource, Context context, CompletionCallback callback) {
        this.imageSource = imageSource;
        this.context = context;
        this.callback = callback;
    }
    @Override public void run() {
        Logger.info("download", "downloadFileOnThread...................." + Thread.currentThread().getName());
        // cacheFile can be null after a failed download. The callback still runs, and a later
        // getBitmap downloads again because it checks for a null or missing file.
        imageSource.cacheFile = imageSource.downloader.download(context, imageSource.data);
        if (callback != null) { callback.callback(); }
    }
}
