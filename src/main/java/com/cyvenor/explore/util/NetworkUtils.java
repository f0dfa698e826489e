/*
 * Device checks. Finds the mounted storage volume that carries the camera's ".insta360" marker, to
 * tell whether the camera's storage is attached. Also reports the sizes of external and data
 * storage and names the active network type. Volumes come from hidden StorageManager methods
 * called by reflection. getInsta360Path walks that list, and both connection checks delegate to
 * it.
 */
package com.cyvenor.explore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.cyvenor.explore.model.StorageInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {
    /**
     * True exactly when getInsta360Path finds a volume, so an empty or failed volume scan gives
     * false.
     */
    public static boolean hasInsta360Storage(Context context) {
        boolean result = false;
        if (!getInsta360Path(context).equals("")) {
            result = true;
        }
        return result;
    }

    /**
     * The USB file screen's poll: the camera's storage is still mounted.
     */
    public static boolean isUsbConnected(Context context) {
        return hasInsta360Storage(context);
    }

    /**
     * The player's check for a camera file played over USB: the camera's storage is still
     * mounted.
     */
    public static boolean isCameraConnected(Context context) {
        return hasInsta360Storage(context);
    }

    /**
     * Returns the root of the first listed volume that is a directory containing a ".insta360"
     * entry, file or directory. Returns "" if no volume has one, including when the list is empty.
     */
    public static String getInsta360Path(Context context) {
        String path = "";
        for (StorageInfo info : getStorageList(context)) {
            path = info.path;
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                File file = new File(path + File.separator + ".insta360");
                if (file.exists()) {
                    return path;
                }
            }
        }
        return "";
    }

    public static List<StorageInfo> getStorageList(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Any reflection failure caught below ends the scan: volumes gathered before it are kept,
        // the rest are dropped, and no exception reaches the caller.
        try {
            // hidden StorageManager API, reached through reflection
            Method method_volumes = StorageManager.class.getMethod("getVolumeList", new Class[0]);
            method_volumes.setAccessible(true);
            Object[] volumes = (Object[]) method_volumes.invoke(sm, new Object[0]);
            if (volumes != null) {
                for (int i = 0; i < volumes.length; i++) {
                    // getPath is looked up on each volume's runtime class, since the volume type
                    // is only reachable by reflection here.
                    Method getPath = volumes[i].getClass().getMethod("getPath", new Class[0]);
                    String path = (String) getPath.invoke(volumes[i], new Object[0]);
                    StorageInfo info = new StorageInfo(path);
                    File file = new File(info.path);
                    // Volumes that are not existing, writable directories are skipped without
                    // notice.
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        Method isRemovable = volumes[i].getClass().getMethod("isRemovable", new Class[0]);
                        // A failed state lookup is only logged and leaves info.state untouched;
                        // isMounted then decides whether the volume is kept.
                        try {
                            info.state = (String) StorageManager.class.getMethod("getVolumeState", new Class[]{String.class}).invoke(sm, new Object[]{info.path});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only volumes that StorageInfo reports as mounted are listed, each with
                        // its removable flag read by reflection.
                        if (info.isMounted()) {
                            info.isRemoveable = ((Boolean) isRemovable.invoke(volumes[i], new Object[0])).booleanValue();
                            list.add(info);
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
        ((ArrayList) list).trimToSize();
        return list;
    }

    public static long getExternalTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blocSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // Block size and count are both held as long before multiplying, so the product of a large
        // volume does not overflow int.
        long totalSize = blocSize * blockCount;
        return totalSize;
    }

    public static long getExternalAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blocSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Counts only the blocks reported by getAvailableBlocks, which are the ones usable by the
        // app.
        long availSize = availCount * blocSize;

        return availSize;
    }

    public static long getDataTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        // Same computation as the external storage methods, applied to the data partition.
        long blocSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long totalSize = blocSize * blockCount;
        return totalSize;
    }
    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blocSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long availSize = availCount * blocSize;
        return availSize;
    }

    /**
     * The players' check before streaming: "wifi", "disconnect" when no network is up, else
     * "mobile".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
