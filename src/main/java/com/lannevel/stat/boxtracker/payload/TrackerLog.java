/*
 * Debug logging gate for the tracker. BoxTracker.init sets StaticsConfig.DEBUG, and messages reach
 * Logcat only while it is true.
 */
package com.lannevel.stat.boxtracker.payload;

import android.util.Log;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;

public class TrackerLog {

    /** Logs under the tag "BoxTracker" while StaticsConfig.DEBUG is on. */
    public static void log(String msg) {
        if (StaticsConfig.DEBUG) {
            Log.d("BoxTracker", msg);
        }
    }
}
