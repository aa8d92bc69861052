// Stands for the app base library's (com.appbox) click debouncing.
package com.appbox.baseutils;

import android.os.SystemClock;

public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClick;
    private static Object owner;

    /** True when this tap comes less than INTERVAL ms after the previous accepted one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (owner != AppContext.getContext()) { // a new app process starts with no previous tap
            owner = AppContext.getContext();
            lastClick = 0;
        }
        if (lastClick != 0 && now >= lastClick && now - lastClick < INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
