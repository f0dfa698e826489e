package com.melsatra.insta360.arutils.util;

import android.net.Uri;

import com.melsatra.insta360.arutils.log.Logger;

import java.net.URI;

/**
 * Turns a URL as the app builds it (spaces, non-ASCII names, "." segments) into the escaped,
 * normalised form a native reader can open.
 */
public class UrlHelper {

    public static String resolvePath(String url) {
        try {
            Uri uri = Uri.parse(url);
            return new URI(uri.getScheme(), uri.getEncodedAuthority(), uri.getPath(), uri.getQuery(), uri.getFragment())
                    .normalize().toASCIIString();
        } catch (Exception e) {
            Logger.warn("UrlHelper", "cannot resolve " + url + ": " + e);
            return url;
        }
    }
}
