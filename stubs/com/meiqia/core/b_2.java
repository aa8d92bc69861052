// Stands for the Meiqia chat SDK's message store (obfuscated com.meiqia.core.b_2): a message
// added is announced with the local broadcast "new_msg_received_action" (extra "msgId").
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.appbox.baseutils.AppContext;
import com.meiqia.core.b.f;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static b_2 instance;
    private final Context context;
    private final Map<String, f> messages = new HashMap<>();

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 a(Context context) {
        // one store per app process (AppContext's application), whichever of its contexts asks
        Context app = AppContext.getContext() != null ? AppContext.getContext() : context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new b_2(app);
        }
        return instance;
    }

    public synchronized f a(String msgId) {
        return messages.get(msgId);
    }

    /** A message received from the chat service. */
    public void a(String msgId, f message) {
        synchronized (this) {
            messages.put(msgId, message);
        }
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("new_msg_received_action").putExtra("msgId", msgId));
    }
}
