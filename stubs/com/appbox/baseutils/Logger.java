// Stands for the app base library's (com.appbox) logging switch.
package com.appbox.baseutils;

import android.util.Log;

public class Logger {
    public static boolean debug = true;

    public static void log(String msg) {
        log("Logger", msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
