// Stands for the app base library's (com.appbox) SharedPreferences reader.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    static SharedPreferences prefs(String file) {
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
