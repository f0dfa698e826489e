package cn.trinea.android.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the trinea common utilities (no registry serves them): the one file helper the
 * app calls.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Copies sourceFilePath to destFilePath, replacing it. Returns false when either side fails.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        try (InputStream in = new FileInputStream(sourceFilePath);
             OutputStream out = new FileOutputStream(destFilePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
