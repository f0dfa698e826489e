/*
 * Manages media files in two fixed folders under external storage, creating both when the class
 * first loads. Cached files are addressed by a name appended to CACHE_DIR, while other folders are
 * listed and deleted by full path. Both listings keep only names that AppUtils.isMediaFile accepts
 * and pass the result through MediaListSorter.sortMedia.
 */
package com.cyvenor.explore.support;

import android.os.Environment;

import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.MediaListSorter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaCache {

    private static MediaCache instance;

    /**
     * Ends with a separator, so callers pass a bare file name, e.g. clip.jpg becomes CACHE_DIR
     * followed by clip.jpg.
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Insta360" + File.separator + "cache" + File.separator;

    public static final String PREVIEW_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Insta360" + File.separator + "preview" + File.separator;

    static {
        // Runs once at class load, so both folders exist before any method builds paths in them;
        // mkdirs also creates missing parents.
        File cacheDir = new File(CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File previewDir = new File(PREVIEW_DIR);
        if (!previewDir.exists()) {
            previewDir.mkdirs();
        }
    }

    private MediaCache() {

    }

    public static MediaCache getInstance() {
        if (instance == null) {
            instance = new MediaCache();
        }
        return instance;
    }

    public static String getCacheDir() {
        return CACHE_DIR;
    }

    public boolean exists2(String filename) {
        String path = CACHE_DIR + filename;
        File file = new File(path);
        return file.exists();
    }

    /**
     * A file counts as valid only when its length equals size exactly; a file of any other length
     * is deleted as a side effect, so a later call for the same name returns false.
     */
    public boolean isCacheValid(String filename, long size) {
        boolean isValid = false;
        String path = CACHE_DIR + filename;
        File file = new File(path);
        if (file.exists()) {
            if (size == file.length()) {
                isValid = true;
            } else {
                file.delete();
            }
        }
        return isValid;
    }

    public void deleteCached(String filename) {
        File file = new File(CACHE_DIR + filename);
        if (file.exists()) {
            file.delete();
        }
    }

    public ArrayList<PanoMedia> listCachedMedia() {
        ArrayList<PanoMedia> medias = new ArrayList<>();
        File file = new File(CACHE_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (AppUtils.isMediaFile(name)) {
                        PanoMedia media = new PanoMedia();
                        // Entries from the cache folder get a cache path and no URL, unlike
                        // listMediaIn, which sets the URL instead.
                        media.setCachePath(CACHE_DIR + name);
                        media.setSize(files[i].length());
                        media.setName(name);
                        medias.add(media);
                    }
                }
            }
        }
        medias = MediaListSorter.sortMedia(medias);
        return medias;
    }

    public ArrayList<PanoMedia> listMediaIn(String BASE_DIR) {
        ArrayList<PanoMedia> medias = new ArrayList<>();
        File file = new File(BASE_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (AppUtils.isMediaFile(name)) {
                        PanoMedia media = new PanoMedia();
                        // A slash is added between folder and name, so BASE_DIR is expected
                        // without a trailing separator; with one, the path holds a doubled slash.
                        media.setUrl(BASE_DIR + "/" + name);
                        media.setSize(files[i].length());
                        media.setName(name);
                        medias.add(media);
                    }
                }
            }
        }
        medias = MediaListSorter.sortMedia(medias);
        return medias;
    }

    public void deleteMedia(List<PanoMedia> medias) {
        for (PanoMedia media : medias) {
            // Each name is resolved inside CACHE_DIR, so this removes the cached copy and not a
            // file in another folder.
            deleteCached(media.getName());
        }
    }

    public void deleteMediaByUrl(List<PanoMedia> medias) {
        for (int i = 0; i < medias.size(); i++) {
            deleteFile(medias.get(i).getUrl());
        }
    }

    public boolean deleteFile(String url) {
        boolean flag = false;
        File file = new File(url);
        if (file.exists()) {
            // Returns false both when the file is absent and when delete fails.
            flag = file.delete();
        }
        return flag;
    }
}
