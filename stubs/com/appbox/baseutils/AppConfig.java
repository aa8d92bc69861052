// Stands for the app base library's (com.appbox) build configuration holder.
package com.appbox.baseutils;

public class AppConfig {
    static String channel, versionName;

    /** Keeps the debug switch, channel and version name; the other build facts are not read here. */
    public static void init(boolean debug, String packageName, String buildType, String channel,
                            int versionCode, String versionName, boolean flagA, boolean flagB, String buildId) {
        DeviceInfo.isDebug = debug;
        AppConfig.channel = channel;
        AppConfig.versionName = versionName;
    }
}
