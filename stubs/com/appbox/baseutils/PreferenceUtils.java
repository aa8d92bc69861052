// Stands for the app base library's (com.appbox) SharedPreferences string writer.
package com.appbox.baseutils;

public class PreferenceUtils {
    public static void put(String file, String key, String value) {
        putString(file, key, value);
    }

    public static void putString(String file, String key, String value) {
        PreferenceUtil.prefs(file).edit().putString(key, value).apply();
    }
}
