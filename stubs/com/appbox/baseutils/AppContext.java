// Stands for the app base library's (com.appbox) application-context holder.
package com.appbox.baseutils;

import android.app.Application;
import android.content.Context;

public class AppContext {
    private static Context context;

    public static void init(Application app) {
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
