/*
 * Downloads the APK at the manager's apkUrl on a background thread into a fixed file path that
 * installApk reads back, so the two paths must match. After each read it stores a percentage in
 * manager.progress and sends message 1; end of stream sends 2, any exception sends 3, and the
 * manager's handler acts on these codes.
 */
package com.cyvenor.explore.support;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

    final UpdateManager manager;

    DownloadTask(UpdateManager manager) {
        this.manager = manager;
    }

    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(manager.apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();
            File fileDir = new File("/sdcard/updateAPK/");
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            File ApkFile = new File("/sdcard/updateAPK/Insta360.apk");
            fos = new FileOutputStream(ApkFile);
            int count = 0;
            // Reads in 1 KB chunks, so progress messages and the cancel check come about once per
            // kilobyte.
            byte[] buf = new byte[1024];
            do {
                int numread = 0;
                numread = is.read(buf);
                count += numread;
                // Percentage of bytes read, e.g. 512000 of 1024000 gives 50; -1 when the length is
                // unknown, which the handler shows as an indeterminate bar.
                manager.progress = length > 0 ? (int) (((float) count / length) * 100) : -1;
                //更新进度
                manager.handler.sendEmptyMessage(1);
                // read returns -1 at end of stream; the progress message for that pass is still
                // sent before the completion message.
                if (numread <= 0) {
                    //下载完成通知安装
                    manager.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!manager.cancelled);//点击取消就停止下载.

            fos.close();
            is.close();
        } catch (Exception e) {
            manager.handler.sendEmptyMessage(3);
            e.printStackTrace();
        } finally {
            // The finally block closes both streams again quietly, covering the exception path
            // where the explicit closes were skipped.
            closeQuietly(fos);
            closeQuietly(is);
        }

    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
