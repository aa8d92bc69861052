// Stands for Bytedance's ad SDK (com.bytedance.sdk.openadsdk): the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager INSTANCE = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
