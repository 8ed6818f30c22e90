/*
 * Parses JSON text into a given class with one Gson instance shared by every call.
 */
package com.lorlenix.wygamesdk.utils;

import com.google.gson.Gson;

public class DataUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> c) {
        return GSON.fromJson(json, c);
    }
}
