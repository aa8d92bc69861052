/*
 * Checks WXPayEntryActivity as the receiver of PayResp. Before each delivery the test sets the
 * statics the screen reads: realCost, remissionPrice, SaisaiApplication.mAppOrder and
 * LiteMallAddOrderActivity.isNeedHelp. A paid order shows its amounts, reports the order and leads
 * on; other codes show a toast and close the screen.
 */
package com.lannevel.ss.tests.core;

import android.content.Intent;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.InviteFriendHelpActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.lannevel.ss.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PayResultTest {

    /**
     * Wraps a PayResp with the given errCode into an intent through AppFlow.wxIntent and builds
     * the screen through setup, so it handles the answer right away.
     */
    private static WXPayEntryActivity deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                AppFlow.wxIntent(WXPayEntryActivity.class, resp)).setup().get();
    }

    @Test
    public void aPaidOrderShowsTheAmountsAndOpensTheHelpPage() {
        WXPayEntryActivity.realCost = 9.9;
        WXPayEntryActivity.remissionPrice = 2.5;
        SaisaiApplication.mAppOrder = Order.createOrder("o-77", 990, "CNY");
        LiteMallAddOrderActivity.isNeedHelp = true;
        WXPayEntryActivity pay = deliver(0);
        assertEquals("本次支付：¥9.9元", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        // The remission is shown with two decimals, 2.5 as 2.50, while the cost appears as 9.9.
        assertEquals("恭喜您赚取¥2.50元参赛金", ((TextView) pay.findViewById(R.id.tv_game_money)).getText().toString());
        // The order is reported to TCAgent as id/amount/currency, where 990 is the amount passed
        // to createOrder.
        assertTrue(TCAgent.log.contains("order_paid: 微信 o-77/990/CNY"));
        // The order is cleared once it has been reported.
        assertNull(SaisaiApplication.mAppOrder);
        // With isNeedHelp set, the help page starts after 100 ms.
        AppFlow.advance(100);
        assertEquals(InviteFriendHelpActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        pay.findViewById(R.id.tv_go_shop).performClick();
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // INDEX_ACTION 1 is left for MainActivity to act on when it resumes.
        assertEquals(1, MainActivity.INDEX_ACTION);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aCancelledOrFailedPaymentClosesTheScreen() {
        WXPayEntryActivity.realCost = 0;
        WXPayEntryActivity.remissionPrice = 0;
        // errCode -2 gives the cancel toast and -1 the failure toast; both close the screen.
        WXPayEntryActivity pay = deliver(-2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(deliver(-1).isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
