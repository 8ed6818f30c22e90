/*
 * Reads one query parameter from a Uri, giving "" instead of null when it is absent.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

public class UriUtils {

    public static String getParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
