// Stands for the Meiqia chat SDK's connection manager (obfuscated com.meiqia.core.a_2):
// f() opens the chat connection, e() closes it.
package com.meiqia.core;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private boolean open;

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public void f() {
        open = true;
    }

    public void e() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }
}
