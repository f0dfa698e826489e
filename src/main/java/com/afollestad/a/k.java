/*
 * Reads one attribute from a Context's current theme, with a fallback, as a pixel dimension, a
 * colour, a string or a resource id. The three TypedArray helpers request a one-element array for
 * the attribute, read index 0 and recycle the array in a finally block, so it is returned even
 * when the read throws.
 */
package com.afollestad.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class k {

    public static int a(Context context, int attr, int defaultDimen) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // A themed value is converted to whole pixels by getDimensionPixelSize, while the
            // fallback dimension is truncated by the cast, e.g. 12.7 becomes 12.
            return ta.getDimensionPixelSize(0,
                    (int) context.getResources().getDimension(defaultDimen));
        } finally {
            ta.recycle();
        }
    }

    public static int b(Context context, int attr, int def) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getColor(0, def);
        } finally {
            ta.recycle();
        }
    }

    public static String a(Context context, int attr) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attr, tv, true);
        // If the attribute does not resolve, the fresh TypedValue keeps a null string and null is
        // returned.
        return (String) tv.string;
    }

    public static int c(Context context, int attr, int def) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getResourceId(0, def);
        } finally {
            ta.recycle();
        }
    }

}
