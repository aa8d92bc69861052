/*
 * Tests the order screen reached by confirming a hot-list goods in the picker. Addresses and
 * balances are set through StandIn and StoreFlow first; the screen then picks a default address,
 * offers diamond deduction and friend help on postage, and runs the pay chain through cart add,
 * checkout and submit to a pay request. Each test checks the resulting unpaid order's actual price
 * through the shop's own list call, so the order screen's numbers are verified against what was
 * stored.
 */
package com.lannevel.ss.tests.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallSendeeAddressListActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIn;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the order screen: address, address check, diamonds, postage choice and the pay chain. */
@RunWith(AppRunner.class)
public class OrderTest {

    @Test
    public void addressCheckDiamondsPostageChoiceAndPayLeaveTheOrderUnpaid() throws Exception {
        String yid = StoreFlow.loggedIn("wx-code-alice");
        // 300 diamonds and 5000 coins: enough coins for the 2000-coin goods, and diamonds to
        // deduct.
        StandIn.grant(yid, "diamond", 300);
        StandIn.grant(yid, "coin", 5000);
        StoreFlow.addAddress("张三", false, true);
        // The second address lies in a province the shop does not ship to.
        StoreFlow.addAddress("李四", true, false);
        List<BaseReq> wx = AppFlow.wxRequests();
        MainActivity main = StoreFlow.openStore();
        View store = StoreFlow.storeFragment(main).getView();
        // Waiting for the store's diamond label makes sure the balances loaded before an order is
        // opened.
        AppFlow.idleUntil("balances", () -> text(store, R.id.tv_diamond).equals("300.0钻石"));

        LiteMallAddOrderActivity order = StoreFlow.orderOf(main, 1);
        AppFlow.idleUntil("default address", () -> text(order, R.id.order_sendee_name_tv).equals("张三"));
        assertEquals("2000金币", text(order, R.id.tv_coin));
        // The goods is paid in coins, so the 8.00 yuan to pay is the postage alone.
        assertEquals("付8.00元", text(order, R.id.tv_pay_money));
        // Turning on diamonds takes 300 diamonds off: 8.00 to pay becomes 5.00, and the postage
        // line shows 5.00.
        order.findViewById(R.id.sv_diamond).performClick();
        assertEquals("使用300.00钻石，", text(order, R.id.tv_deduction));
        assertEquals("付5.00元", text(order, R.id.tv_pay_money));
        assertEquals("邮费5.00元", text(order, R.id.total_postage));

        // Row 1 is the 西藏 address; choosing it shows the unsupported banner and dialog, and row 0
        // clears them again.
        chooseAddress(order, 1);
        AppFlow.idleUntil("unsupported address", () -> order.findViewById(R.id.rl_unsupport_address).isShown());
        DialogFragment unsupported = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("UnsupportAddressDialog");
        assertEquals("西藏自治区", text(unsupported.getDialog().getWindow().getDecorView(), R.id.tv_addresses));
        chooseAddress(order, 0);
        AppFlow.idleUntil("address supported", () -> !order.findViewById(R.id.rl_unsupport_address).isShown());

        AppFlow.advance(600);
        order.findViewById(R.id.goto_pay_order).performClick();
        AppFlow.idleUntil("WeChat pay request", () -> wx.size() == 1);
        // The first pay request is a PayReq carrying a prepay id and the fixed Sign=WXPay package.
        PayReq pay = (PayReq) wx.get(0);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertTrue(pay.prepayId.startsWith("wx"));
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
        // Paying only sends the request, so the order stays at status 101 with the 5.00 after
        // diamonds.
        assertEquals(101, unpaid().getInt("orderStatus"));
        assertEquals(5.0, unpaid().getDouble("actualPrice"), 0.001);

        // A second order screen for the same goods now offers friend help, shown as a 3.00 postage
        // with a tip to invite 5 friends.
        LiteMallAddOrderActivity second = StoreFlow.orderOf(main, 1);
        TextView help = second.findViewById(R.id.cb_postage_with_help);
        AppFlow.idleUntil("friend help offer", () -> help.getText().toString().equals("3.00"));
        AppFlow.idleUntil("default address", () -> text(second, R.id.order_sendee_name_tv).equals("张三"));
        assertEquals("邮费3.00元", text(second, R.id.total_postage));
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(tip.getContentView(), R.id.tv_info).contains("邀请5位好友帮你助力"));
        // Turning off friend help restores the full 8.00 postage and a tip to pay 8.
        second.findViewById(R.id.cb_postage).performClick();
        assertEquals("邮费8.00元", text(second, R.id.total_postage));
        assertTrue(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_info).startsWith("支付8"));
        // Choosing help again sets the static isNeedHelp, which StoreFlow.loggedIn resets for the
        // next test.
        help.performClick();
        assertTrue(LiteMallAddOrderActivity.isNeedHelp);
        AppFlow.advance(600);
        second.findViewById(R.id.goto_pay_order).performClick();
        // With help chosen, pay first asks for a friend invite, and the request is sent only after
        // it is confirmed.
        confirmInvite(second);
        AppFlow.idleUntil("second pay request", () -> wx.size() == 2);
        assertEquals("postage 8 less the friends' 5", 3.0, unpaid().getDouble("actualPrice"), 0.001);
    }

    @Test
    public void friendHelpCutsPostageToOneYuanAndTheOrderKeepsThatOne() throws Exception {
        // An earlier unpaid order for the first goods already exists before the order screen
        // opens.
        String yid = StoreFlow.loggedIn("wx-code-alice");
        StandIn.grant(yid, "coin", 5000);
        StoreFlow.placeOrder("1181001", 301, StoreFlow.addAddress("张三", false, true));
        List<BaseReq> wx = AppFlow.wxRequests();
        // Hot position 2 has postage 6; friend help takes 5 off, so 1.00 is left.
        LiteMallAddOrderActivity order = StoreFlow.orderOf(StoreFlow.openStore(), 2);
        AppFlow.idleUntil("postage 6 less 5, at least 1", () -> text(order, R.id.total_postage).equals("邮费1.00元"));
        AppFlow.idleUntil("address", () -> text(order, R.id.order_sendee_name_tv).equals("张三"));
        AppFlow.advance(600);
        order.findViewById(R.id.goto_pay_order).performClick();
        confirmInvite(order);
        AppFlow.idleUntil("pay request", () -> wx.size() == 1);
        // The stored order keeps the 1 yuan postage on top of the goods' 9.9 yuan, giving 10.9.
        assertEquals("9.9 and 1 yuan postage", 10.9, unpaid().getDouble("actualPrice"), 0.001);
    }

    @Test
    public void aFailedStepOfThePayChainIsToldAndClearsTheSpinner() throws Exception {
        StandIn.grant(StoreFlow.loggedIn("wx-code-bob"), "coin", 5000);
        StoreFlow.addAddress("张三", false, true);
        LiteMallAddOrderActivity order = StoreFlow.orderOf(StoreFlow.openStore(), 1);
        AppFlow.idleUntil("address", () -> text(order, R.id.order_sendee_name_tv).equals("张三"));
        // Each round breaks a later step of the chain, so the earlier steps succeed first; each
        // step has its own toast text.
        String[][] steps = {{"/wx/cart/fastadd", "网络连接异常4"}, {"/wx/cart/checkout", "网络连接异常3"},
                {"/wx/order/submit", "网络连接异常2"}};
        for (String[] step : steps) {
            StandIn.breakNext(step[0], 500, "");
            AppFlow.advance(600);
            order.findViewById(R.id.goto_pay_order).performClick();
            AppFlow.idleUntil(step[1], () -> step[1].equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog is tagged progress; after a failure it must be gone so the
            // screen can be tapped again.
            assertNull(order.getSupportFragmentManager().findFragmentByTag("progress"));
        }
    }

    /** Confirms in the invite-friends dialog that paying the order asked for. */
    private static void confirmInvite(LiteMallAddOrderActivity order) {
        // The dialog appears only after the pay tap's requests answer, so the test waits for its
        // tag.
        AppFlow.idleUntil("invite dialog", () -> order.getSupportFragmentManager().findFragmentByTag("INVITE_FRIEND") != null);
        ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("INVITE_FRIEND")).getDialog()
                .findViewById(R.id.tv_confirm_dialog).performClick();
    }

    /** Picks the address in the given row of the address list the order screen opens. */
    private static void chooseAddress(LiteMallAddOrderActivity order, int row) {
        order.findViewById(R.id.rl_top_container).performClick();
        // Peeks instead of taking the intent, because follow consumes it and receiveResult needs
        // it to match the request.
        Intent started = shadowOf(order).peekNextStartedActivity();
        Activity list = StoreFlow.follow(order, LiteMallSendeeAddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits for both addresses to load before a row is tapped.
        AppFlow.idleUntil("addresses", () -> rows.getChildCount() == 2);
        rows.getLayoutManager().findViewByPosition(row).performClick();
        assertTrue(list.isFinishing());
        // Hands the list's result back to the order screen as if the finished list returned.
        shadowOf(order).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The newest unpaid order as the shop lists it. */
    private static JSONObject unpaid() throws Exception {
        // Reads page 1 of the order list with the current mall token and returns the first order
        // in data.data.
        return new JSONObject(ApiClient.getInstance().apiService.getOrderList(UserManager.getInstance().getMallToken(), 1)
                .execute().body().string()).getJSONObject("data").getJSONArray("data").getJSONObject(0);
    }
}
