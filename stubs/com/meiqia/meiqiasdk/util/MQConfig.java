// Stands for the Meiqia chat SDK's setup (com.meiqia.meiqiasdk.util.MQConfig): keeps the app key
// and answers the callback with a client id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.c.l;

import java.util.UUID;

public class MQConfig {
    public static String appKey;
    public static String clientId;

    public static void init(Context context, String appKey, l callback) {
        MQConfig.appKey = appKey;
        // The id is random here; the SDK gets the client id from its server.
        clientId = UUID.randomUUID().toString();
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }
}
