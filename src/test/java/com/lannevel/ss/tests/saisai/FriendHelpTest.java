/*
 * Runs the friend-help panel on one order through its states: an invite share, the first round
 * expiring, a re-open with its own share, the second round expiring, postage payment, and
 * abandoning the order. Share and pay requests are read from the list that AppFlow.wxRequests()
 * returns; shared() takes them out oldest first. After each expiry, SaisaiFlow.reload() refreshes
 * the home page so the panel shows the new state.
 */
package com.lannevel.ss.tests.saisai;

import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the friend-help panel on a real order: invite, re-open, pay postage (left unpaid) and abandon. */
@RunWith(AppRunner.class)
public class FriendHelpTest {

    /**
     * Waits for a request and removes it, so each later check sees only the requests made after
     * it.
     */
    private static String shared(List<BaseReq> wx) {
        AppFlow.idleUntil("share", () -> !wx.isEmpty());
        return ((SendMessageToWX.Req) wx.remove(0)).message.title;
    }

    @Test
    public void inviteReopenPayPostageAndAbandon() throws Exception {
        // Reset first, so the order created below is the only help order.
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        int order = SaisaiFlow.order(1181002, 401);
        List<BaseReq> wx = AppFlow.wxRequests();
        MainActivity main = AppFlow.startApp();
        View home = SaisaiFlow.home(main).getView();
        // The panel shows its in-progress part only after the order and home data arrive.
        AppFlow.idleUntil("help panel", () -> home.findViewById(R.id.rl_accessing).getVisibility() == View.VISIBLE);
        AppFlow.advance(600);
        home.findViewById(R.id.tv_invite_friend).performClick();
        assertEquals("帮我助力，一起免费领奖品", shared(wx));

        // Ends the current help round, and the reload then shows the first-round-over view with a
        // deduction of 5.
        StandIn.expireHelp(SaisaiFlow.userId());
        SaisaiFlow.reload();
        AppFlow.idleUntil("first round over", () -> home.findViewById(R.id.rl_expired_first).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rl_accessing).getVisibility());
        assertEquals("5", SaisaiFlow.text(home, R.id.tv_deduction_price_first));
        AppFlow.advance(600);
        home.findViewById(R.id.tv_reopen_help).performClick();
        assertEquals("帮我助力，一起免费领奖品", shared(wx));
        SaisaiFlow.reload();
        AppFlow.idleUntil("second round", () -> home.findViewById(R.id.rl_accessing).getVisibility() == View.VISIBLE);

        StandIn.expireHelp(SaisaiFlow.userId());
        SaisaiFlow.reload();
        AppFlow.idleUntil("second round over", () -> home.findViewById(R.id.rl_expired_second).getVisibility() == View.VISIBLE);
        AppFlow.advance(600);
        home.findViewById(R.id.tv_pay_postage_second).performClick();
        AppFlow.idleUntil("pay request", () -> !wx.isEmpty());
        // The pay request's prepay id ends in the order number, which ties it to this order.
        assertTrue(((PayReq) wx.remove(0)).prepayId.endsWith(String.valueOf(order)));
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
        // Status 101 is what the order detail reports after the pay request, with payment still
        // unmade.
        assertEquals(101, AppFlow.call(ApiClient.getInstance().apiService.getOrderDetail(UserManager.getInstance()
                .getMallToken(), order)).getJSONObject("data").getJSONObject("orderInfo").getInt("orderStatus"));

        // Real time passes before the abandon tap, on top of the clock advance.
        Thread.sleep(1100);
        AppFlow.advance(600);
        home.findViewById(R.id.tv_abandon_order).performClick();
        AppFlow.idleUntil("panel gone", () -> home.findViewById(R.id.rl_fresh_man_help).getVisibility() == View.GONE);
    }
}
