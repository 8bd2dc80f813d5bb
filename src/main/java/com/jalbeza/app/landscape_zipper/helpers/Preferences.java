package com.jalbeza.app.landscape_zipper.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to "wallpaper-prefs", the file the settings screen and the scene use, so values
 * written here (PIN, reset email, lock flags) are the ones they read.
 */
public class Preferences {

    private static final String NAME = "wallpaper-prefs";

    @SuppressWarnings("deprecation")
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
