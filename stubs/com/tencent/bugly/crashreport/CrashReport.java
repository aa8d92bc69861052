// Stands for Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport): keeps the app id
// it was given; the served package's crash handler ends the JVM under Robolectric.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        // Only keeps the id; Bugly also hooks crashes.
        CrashReport.appId = appId;
    }
}
