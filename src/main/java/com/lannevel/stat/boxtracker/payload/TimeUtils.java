/*
 * Single clock for BoxTracker's event and page timestamps.
 */
package com.lannevel.stat.boxtracker.payload;

public class TimeUtils {

    /** The wall-clock time in milliseconds. */
    public static long getSystemTime() {
        return System.currentTimeMillis();
    }
}
