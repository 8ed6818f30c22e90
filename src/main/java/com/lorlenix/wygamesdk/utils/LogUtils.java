/*
 * Wraps Android's log; debug and error lines share one fixed tag.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "WyGameSdk";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", since Log rejects a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
