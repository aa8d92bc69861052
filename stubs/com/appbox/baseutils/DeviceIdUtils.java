// Stands for the app base library's (com.appbox) channel and install-source helper.
package com.appbox.baseutils;

import android.content.Context;

public class DeviceIdUtils {
    /** The channel given to AppConfig.init. */
    public static String getChannel(Context context) {
        return AppConfig.channel == null ? "" : AppConfig.channel;
    }

    /** The package that installed the app, "" when unknown. */
    public static String getSource(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
