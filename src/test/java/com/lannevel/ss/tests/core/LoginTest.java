/*
 * Checks WXEntryActivity both as the login button screen and as the receiver of the SendAuth
 * answer. The first test clicks the button with WeChat absent, then present. The second delivers a
 * cancelled answer as a fresh intent and a successful one as a new intent to an open screen. The
 * third makes the login request fail.
 */
package com.lannevel.ss.tests.core;

import android.content.Intent;

import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class LoginTest {

    @Test
    public void theLoginButtonAsksWeChatOrTellsItIsMissing() {
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        screen.findViewById(R.id.btn_login_by_weixin).performClick();
        // Without WeChat the click shows a toast and closes the screen, after logging the click
        // event to TCAgent.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(TCAgent.log.contains("event:u_click_login_button {}"));

        // Once WeChat is present, the screen is built anew for the second click.
        AppFlow.installWeChat();
        AppFlow.advance(1000);
        screen = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        screen.findViewById(R.id.btn_login_by_weixin).performClick();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the launch extras to check that it asks for the
        // snsapi_userinfo scope.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatsAnswerLogsTheUserIn() {
        String yid = AppFlow.login("wx-code-alice");
        assertEquals("小爱", StandIn.user(yid).get("nick_name"));

        // A cancelled answer closes the screen and keeps the user from the earlier login.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                AppFlow.wxIntent(WXEntryActivity.class, cancelled)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(yid, UserManager.getInstance().getYid());

        // the answer reaches a login screen that is already open as a new intent
        ActivityController<WXEntryActivity> open = Robolectric.buildActivity(WXEntryActivity.class).setup();
        open.newIntent(AppFlow.wxIntent(WXEntryActivity.class, ok("wx-code-bob")));
        // The login completes asynchronously, so the wait ends when the open screen finishes.
        AppFlow.idleUntil("login from the new intent", open.get()::isFinishing);
        // The logged-in user is now the one for the second code.
        assertEquals("阿博", StandIn.user(UserManager.getInstance().getYid()).get("nick_name"));
    }

    @Test
    public void aFailedLoginRequestIsToldAndTheScreenStays() {
        // StandIn.breakNext makes the next /user/login request answer with status 500 and an empty
        // body.
        StandIn.breakNext("/user/login", 500, "");
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class,
                AppFlow.wxIntent(WXEntryActivity.class, ok("wx-code-alice"))).setup().get();
        AppFlow.idleUntil("failure told", () -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress fragment is gone, the screen stays open for another try,
        // and nobody is logged in.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("progress"));
        assertFalse(screen.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /**
     * Builds a successful SendAuth answer that carries the given code.
     */
    private static SendAuth.Resp ok(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }
}
