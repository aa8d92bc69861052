// Stands for the app base library's (com.appbox) typed SharedPreferences writer.
package com.appbox.baseutils;

import android.content.SharedPreferences;

public class SpUtils {
    /** Writes value with its own type (String, Boolean, Integer, Long or Float). */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceUtil.prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
