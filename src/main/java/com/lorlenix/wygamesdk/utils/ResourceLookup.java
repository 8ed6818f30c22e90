/*
 * Keeps the application context in a static field and uses it to resolve resources by name and
 * read resource values; it also checks input formats and URL-decodes text. init must run before
 * any member that touches the context.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ResourceLookup {

    private static Context context;

    public static void init(Context ctx) {
        // Storing the application context rather than the caller's keeps no Activity alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getResourceId(String name, String type) {
        // Returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return context.getResources().getString(id);
    }

    public static int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public static float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    public static int getColor(int id) {
        return context.getResources().getColor(id, null);
    }

    public static boolean isPhoneNumber(String text) {
        // matches needs the whole string to fit: eleven digits starting with 1.
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isIdCardNumber(String text) {
        // Either 15 digits, or 17 digits followed by a digit or X in either case, 18 characters in
        // all.
        return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isValidAccount(String text) {
        // 4 to 20 letters, digits or underscores; "abc" fails and "ab_1" passes.
        return text != null && text.matches("[A-Za-z0-9_]{4,20}");
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
