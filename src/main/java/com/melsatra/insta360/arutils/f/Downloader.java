/*
 * Fetches a URL with a blocking OkHttp call and streams the body into a fresh file under the cache
 * directory's download folder, so the caller's thread waits for the whole transfer.
 * ScrollStateManager's loads call it from their thread pool. The file is handed back only once
 * both streams are closed.
 */
package com.melsatra.insta360.arutils.f;

import android.content.Context;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.util.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking HTTP download into a temporary file under the app's cache directory. Callers delete the
 * file once they have read it.
 */
public class Downloader {
    /**
     * One client for every instance, so its connection pool and threads are shared rather than
     * rebuilt per download.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();

    /**
     * Returns the downloaded file, or null when the request failed.
     */
    public File download(Context context, String url) {
        File dir = new File(context.getCacheDir(), "download");
        dir.mkdirs();
        // The MD5 of the URL plus a random UUID, e.g. "<32 hex digits>-<uuid>.tmp", keeps two
        // concurrent downloads of the same URL from writing into one file.
        File file = new File(dir, nameGenerator.generate(url) + "-" + UUID.randomUUID() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            // The file is created only when its FileOutputStream opens, so this early return
            // leaves nothing on disk to delete.
            if (!response.isSuccessful() || response.body() == null) {
                Logger.warn("Downloader", "HTTP " + response.code() + " for " + url);
                return null;
            }
            // Both streams close before the file is returned, so its contents are complete when
            // the caller sees it.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            Logger.error("Downloader", "download failed " + url + ": " + e);
            // Removes a partly written file when the request or copy throws; for a file never
            // created, delete just returns false.
            file.delete();
            return null;
        }
    }
}
