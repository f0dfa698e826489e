/*
 * Measures and clears the app's internal and external cache folders. Sizes come from a recursive
 * walk summing file lengths; clearing walks the same trees and deletes bottom-up while leaving
 * entries named thumbnail in place, and clearThumbnails empties only that folder.
 */
package com.cyvenor.explore.support;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    public static long getTotalCacheSize(Context context) {
        long cacheSize = 0L;
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            cacheSize += CacheUtils.getFolderSize(cacheDir);
        }

        // External cache is counted only while shared storage is mounted, since
        // getExternalCacheDir may be unavailable otherwise.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                cacheSize += CacheUtils.getFolderSize(externalCacheDir);
            }
        }
        return cacheSize;
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = null;
        try {
            // listFiles returns null for a non-folder or a read error; the resulting exception is
            // caught and that folder adds 0, while other folders are still counted by their own
            // calls.
            fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static long getLogFilesSize(Context context) {
        long size = 0;
        File[] fileList = null;
        try {
            File dir = context.getExternalCacheDir();
            // Only .log files directly in the external cache folder are summed; subfolders are not
            // walked, and a null folder yields 0.
            fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                if (file.getName().endsWith(".log")) {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles(new ThumbnailExcludeFilter());
            // Stops at the first child that cannot be deleted; a folder still holding a thumbnail
            // entry cannot be deleted, so it and its ancestors report false.
            for (File child : children) {
                boolean success = deleteDir(child);
                if (!success) {
                    return false;
                }
            }

        }

        return dir != null && dir.delete();
    }

    public static void clearThumbnails(Context context) {
        File dir = new File(context.getExternalCacheDir(), "thumbnail");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            // Deletes only entries directly inside thumbnail; a non-empty subfolder there stays,
            // since File.delete fails on it.
            file.delete();
        }
    }
}
