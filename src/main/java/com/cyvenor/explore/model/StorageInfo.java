package com.cyvenor.explore.model;

import android.os.Environment;

/**
 * A storage volume found by NetworkUtils: its root path, its state and whether it is removable.
 */
public class StorageInfo {
    public String path;
    public String state;
    public boolean isRemoveable;

    public StorageInfo(String path) {
        this.path = path;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
