/*
 * Reads an OkHttp response body as text; this consumes and closes it, so each body can be read
 * only once.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ResponseUtils {

    public static String read(ResponseBody body) throws IOException {
        return body.string();
    }
}
