/*
 * Shows short or long toasts from any thread by posting to the main Looper, using the application
 * context so no Activity is held.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        post(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        post(msg, Toast.LENGTH_LONG);
    }

    private static void post(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Requires ResourceLookup.init beforehand, because the context comes from there.
                Toast.makeText(ResourceLookup.getContext(), msg, duration).show();
            }
        });
    }
}
