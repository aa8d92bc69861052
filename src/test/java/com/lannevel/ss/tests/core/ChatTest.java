/*
 * Follows a logged-in user from the home tab's customer service button into
 * MQConversationActivity. It then checks that an incoming message raises a notification that leads
 * back there.
 */
package com.lannevel.ss.tests.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.meiqia.core.b.f;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ChatTest {

    @Test
    public void chatOpensFromTheHomeTabAndANewMessageIsNotified() {
        AppFlow.login("wx-code-bob");
        MainActivity main = AppFlow.startApp();
        // The client info assertions below need the user info loaded, so the test waits until
        // UserManager holds it.
        AppFlow.idleUntil("user info", () -> UserManager.getInstance().getUserInfo() != null);
        main.findViewById(R.id.iv_kefu).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity takes one intent per call, so earlier launches are passed over
        // until the conversation intent comes up.
        while (!MQConversationActivity.class.getName().equals(chat.getComponent().getClassName())) {
            chat = shadowOf(main).getNextStartedActivity();
        }
        // The extra is a map that must carry the logged-in user's name and gender.
        Map<?, ?> client = (Map<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO);
        assertEquals("阿博", client.get("name"));
        assertEquals("男", client.get("gender"));

        com.meiqia.core.b_2.a(main).a("msg-1", new f("conv-9", "客服小美", "您好，请问有什么可以帮您？"));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for exactly one notification to be posted.
        AppFlow.idleUntil("notification", () -> notifications.size() == 1);
        // The notification's id is the hashCode of the conversation id.
        Notification n = notifications.getNotification("conv-9".hashCode());
        assertEquals("客服小美", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("sys002", n.getChannelId());
        // Tapping the notification must open MQConversationActivity.
        assertEquals(MQConversationActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
