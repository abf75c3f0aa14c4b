/*
 * Reads and writes strings in one private SharedPreferences file, reopened by name from the given
 * context on every call, so values persist across restarts.
 */
package com.belverix.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage that outlives the process, kept in the app's SharedPreferences.
 */
public final class UserDefaultUtil {
    private static final String PREFS_NAME = "user_default";

    private UserDefaultUtil() {
    }

    public static String getString(String key, String defaultValue, Context context) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(String key, String value, Context context) {
        // apply() updates the in-memory copy at once and writes to disk later, so a getString
        // right after already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
