/*
 * Stores strings, booleans and longs in the app's private "wy_game_sdk" preferences file, fetched
 * through the application context on every call.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ResourceLookup.getContext().getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply makes the value visible to reads at once and writes it to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string; getLong likewise returns 0
        // for a missing key.
        return prefs().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }
}
