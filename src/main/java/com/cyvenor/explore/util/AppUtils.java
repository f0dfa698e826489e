/*
 * Stateless helpers. They cover text checks, a formatted clock string, counting and classifying
 * camera media file names in a JSON listing, size formatting and the app's package version.
 */
package com.cyvenor.explore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AppUtils {

    public static String removeNonAlnum(String input) {
        // Keeps only ASCII letters, digits and the CJK ideograph range, so spaces and punctuation
        // go too: "a-b c" becomes "abc".
        Pattern p = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5]");
        Matcher m = p.matcher(input);

        return m.replaceAll("").trim();
    }

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            // The whole string must be exactly 11 ASCII digits, so "+8613800000000" fails on the
            // "+".
            return number.matches("\\d{11}");
        }
    }

    public static boolean isEmail(String email) {
        String regEx1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        if (!email.matches(regEx1)) {
            return false;
        }
        return true;
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Eight hours are added to the epoch time before formatting in the default zone, so with a
        // UTC default zone 10:00 comes out as "18:00:00" on that day.
        long nowtime = System.currentTimeMillis() + 8 * 60 * 60 * 1000;
        Date date = new Date(nowtime);
        return sdf.format(date);
    }

    public static long countInsp(JSONArray jsonArray) {
        long count = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            // A missing "name" becomes "", which neither suffix test counts.
            String filename = jsonArray.optJSONObject(i).optString("name", "");
            if (isInsp(filename)) {
                count++;
            }
        }
        return count;
    }

    public static long countInsv(JSONArray jsonArray) {
        long count = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            String filename = jsonArray.optJSONObject(i).optString("name", "");
            if (isInsv(filename)) {
                count++;
            }
        }
        return count;
    }

    public static boolean isMediaFile(String filename) {
        return isInsp(filename) || isInsv(filename);
    }

    /**
     * Names starting with "." are excluded. The suffix check ignores case, so "A.INSP" counts and
     * ".a.insp" does not.
     */
    public static boolean isInsp(String filename) {
        return !filename.startsWith(".") && filename.toLowerCase().endsWith(".insp");
    }

    public static boolean isInsv(String filename) {
        return !filename.startsWith(".") && filename.toLowerCase().endsWith(".insv");
    }

    public static boolean isLargeFile(long size) {
        // The threshold is 200 MiB, 209715200 bytes; a file of exactly that size is not large.
        return size > (200 * 1024 * 1024);
    }

    public static String formatSize(long size) {
        long[] byteUnit = {1, 1024, 1024 * 1024, 1024 * 1024 * 1024};
        String[] byteStr = {"B", "KB", "MB", "GB"};
        // Scans from GB down and uses the largest unit the size strictly exceeds. For example,
        // 1536 gives "1.50KB" and exactly 1024 gives "1024.00B", while 0 and 1 fall through to
        // "0B" and "1B". The decimal separator follows the default locale.
        for (int i = byteUnit.length - 1; i >= 0; i--) {
            if (size > byteUnit[i]) {
                return String.format("%.2f", (float) size / byteUnit[i]) + byteStr[i];
            }
        }
        return size + "B";
    }

    public static String getVersionName(Context context) {
        String name = "";
        try {
            // If the package lookup fails, the empty name set above is returned.
            name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static int getVersionCode(Context context) {
        int code = 1;
        try {
            // If the package lookup fails, the code falls back to 1.
            code = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
