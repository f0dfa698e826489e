/*
 * Returns a camera offset string in readable form. A value containing "_" is taken as plain and
 * returned trimmed. Any other value is Base64-decoded with NO_WRAP and turned into a String with
 * the default charset.
 */
package com.cyvenor.explore.util;

import android.util.Base64;
import android.util.Log;

public class OffsetDecoder {
    public static String decodeOffset(String offset) {
        Log.i("VO", "offset=" + offset.trim());
        String offsetData = offset.trim();
        if (!offset.contains("_")) {
            try {
                offsetData = new String(Base64.decode(offset.trim().getBytes(), Base64.NO_WRAP));
            } catch (Exception e) {
                // Any decoding failure is rethrown as a NullPointerException, so callers see that
                // type and not the original exception.
                throw new NullPointerException();
            }
            Log.i("VO", "offset=" + offsetData);
        }
        return offsetData;
    }
}
