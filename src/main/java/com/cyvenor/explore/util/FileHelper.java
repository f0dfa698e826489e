/*
 * Local file helpers: a free-space check on external storage, and rename, delete and size lookups.
 * The lookups report missing or unusable paths through their return values instead of exceptions.
 */
package com.cyvenor.explore.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileHelper {
    private static final String TAG = FileHelper.class.getSimpleName();
    public static boolean hasEnoughSpace(long downloadSize) {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getAbsolutePath());
        int blockCounts=sf.getBlockCount();
        Log.e(TAG,"blockCounts"+blockCounts);
        int avCounts=sf.getAvailableBlocks();
        Log.e(TAG,"avCounts"+avCounts);

        long blocksize = sf.getBlockSize();
        Log.e(TAG,"blockSize"+blocksize);
        // Free space is available blocks times block size in long arithmetic; the other values
        // around it are only logged.
        long spaceLeft = blocksize * avCounts;
        Log.e(TAG,"spaceLeft"+spaceLeft);
        Log.e(TAG,"spaceTotal"+blockCounts*blocksize);
        long spaceAvail = spaceLeft;
        Log.e(TAG, "downloadSize" + downloadSize);

        // Exactly enough space counts as enough, and a download size of 0 always passes.
        if (spaceAvail >= downloadSize) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean renameFile(String path, String originName, String newName) {
        boolean renamed = false;
        if (!originName.equals(newName)) {
            // path is joined to each name directly, so it must end with a separator, as in
            // "/sdcard/a/" plus "x.mp4".
            File originFile = new File(path + originName);
            File destFile = new File(path + newName);
            // Returns false when the names match, the source is missing or the target already
            // exists, so nothing is overwritten.
            if (originFile.exists() && !destFile.exists()) {
                renamed = originFile.renameTo(destFile);
            }
        }
        return renamed;
    }

    public static boolean deleteFile(String path) {
        // An empty path or a missing file counts as deleted.
        boolean deleted = true;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                deleted = file.delete();
            }
        }
        return deleted;
    }

    public static long getFileSize(String path) {
        // A result of -1 means no size: the path is empty, the file is missing or the path is a
        // directory.
        long length = -1;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                length = file.length();
            }
        }
        return length;
    }


}
