/*
 * Covers the my-orders screen end to end. Orders are placed and moved through paid and shipped
 * straight through StoreFlow and StandIn before the app starts, so each of the four tabs has a
 * known row. The tests then tap row actions, open the order detail, recreate and resume the list,
 * and let a pay answer arrive after the screen is gone. The rows helper turns the pager and waits
 * for a tab's list to hold an exact count, which is how each step waits for a reload to finish.
 */
package com.lannevel.ss.tests.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.saisai.express.ExpressActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallOrderDetailActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallUserOrderActivity;
import com.lannevel.ss.wxapi.WXPayEntryActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import standin.StandIn;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: my orders with its four tabs, row actions, the order detail and customer service. */
@RunWith(AppRunner.class)
public class MyOrdersTest {

    @Test
    public void tabsRowsPayConfirmTrackDetailCancelAndService() throws Exception {
        String yid = StoreFlow.loggedIn("wx-code-alice");
        // 10000 coins cover the coin part of every order placed below.
        StandIn.grant(yid, "coin", 10000);
        int address = StoreFlow.addAddress("张三", false, true);
        // Left unpaid, this order is the only row in tab 0.
        int unpaid = StoreFlow.placeOrder("1181001", 301, address);
        int shipped = StoreFlow.placeOrder("1181001", 302, address);
        // Paid and shipped, this order shows in tab 2 with a tracking number.
        StandIn.payOrder(shipped);
        StandIn.shipOrder(shipped, "SF", "SF1000000001");
        // Paid but not shipped, this 抱枕 order is the only row in tab 1.
        StandIn.payOrder(StoreFlow.placeOrder("1181002", 401, address));
        // Taken before any tap, this list grows by one for each pay request the app sends, so its
        // size counts pay attempts.
        List<BaseReq> wx = AppFlow.wxRequests();
        MainActivity main = tapMyOrders();
        LiteMallUserOrderActivity orders = StoreFlow.follow(main, LiteMallUserOrderActivity.class);
        TabLayout tabs = orders.findViewById(R.id.order_indicator);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待付款", tabs.getTabAt(0).getText());
        assertEquals("已完成", tabs.getTabAt(3).getText());

        // Waiting for exactly one row in tab 0 also waits for the list request to answer.
        View row = rows(orders, 0, 1).getChildAt(0);
        assertEquals("未付款", text(row, R.id.order_status));
        assertEquals("保温杯", text(row, R.id.goods_name));
        // The spec shows as the raw JSON array of the chosen values.
        assertEquals("规格：[\"粉色\"]", text(row, R.id.goods_spec));
        assertEquals(View.VISIBLE, row.findViewById(R.id.pay_expire_content).getVisibility());
        assertEquals("去付款", text(row, R.id.order_action));
        // A row's 去付款 starts the pay chain, which ends in one pay request and a 请稍后 toast.
        row.findViewById(R.id.order_action).performClick();
        AppFlow.idleUntil("pay request from the row", () -> wx.size() == 1);
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals("抱枕", text(rows(orders, 1, 1).getChildAt(0), R.id.goods_name));

        View sent = rows(orders, 2, 1).getChildAt(0);
        assertEquals("确认收货", text(sent, R.id.order_action));
        // The tracking button passes the shipped order's number to the express screen as expNo.
        sent.findViewById(R.id.query_express).performClick();
        Intent express = shadowOf(orders).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("SF1000000001", express.getStringExtra("expNo"));
        // After confirming receipt, tab 2 is waited down to zero rows, then tab 3 is pulled to
        // refresh so the order shows there as 已收货.
        sent.findViewById(R.id.order_action).performClick();
        rows(orders, 2, 0);
        StoreFlow.pull((View) rows(orders, 3, 0).getParent());
        assertEquals("已收货", text(rows(orders, 3, 1).getChildAt(0), R.id.order_status));

        // Tapping the row body, not its button, opens the order detail for that order's id.
        rows(orders, 0, 1).getChildAt(0).performClick();
        LiteMallOrderDetailActivity detail = StoreFlow.follow(orders, LiteMallOrderDetailActivity.class);
        assertEquals(unpaid, detail.getIntent().getIntExtra("orderId", -1));
        // The detail loads its order before its container shows, so fields are read only after
        // that.
        AppFlow.idleUntil("order detail", () -> detail.findViewById(R.id.container).isShown());
        assertEquals("收货人：张三", text(detail, R.id.consignee));
        // Paying from the detail sends a second pay request; cancelling then closes the detail
        // with a toast.
        detail.findViewById(R.id.pay_order).performClick();
        AppFlow.idleUntil("pay request from the detail", () -> wx.size() == 2);
        detail.findViewById(R.id.cancel_order).performClick();
        AppFlow.idleUntil("cancelled", detail::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());

        orders.findViewById(R.id.iv_start_query).performClick();
        Intent chat = shadowOf(orders).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The service chat gets the user's profile as a serialized map under CLIENT_INFO, with the
        // nickname under name.
        assertEquals("小爱", ((HashMap<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO)).get("name"));
    }

    @Test
    public void payFromARowShowsThatRowsAmountAfterPay() throws Exception {
        // Logs the second test user in, granting coins, with a default address.
        int address = bobWithAddress();
        StoreFlow.placeOrder("1181001", 301, address);
        StoreFlow.placeOrder("1181002", 401, address);
        List<BaseReq> wx = AppFlow.wxRequests();
        MainActivity main = tapMyOrders();
        // Two unpaid orders give two rows in tab 0; the first row's pay is tapped.
        RecyclerView unpaid = rows(StoreFlow.follow(main, LiteMallUserOrderActivity.class), 0, 2);
        View first = unpaid.getChildAt(0);
        first.findViewById(R.id.order_action).performClick();
        AppFlow.idleUntil("pay request from the first row", () -> wx.size() == 1);
        // The pay step leaves the paid amount in WXPayEntryActivity.realCost, which must match the
        // tapped row's price, not another row's.
        assertEquals(text(first, R.id.goods_price), "¥" + WXPayEntryActivity.realCost);
    }

    @Test
    public void aRecreatedListRefreshesOnReturnTellsOfAFailureAndALeftPayIsDropped() throws Exception {
        int address = bobWithAddress();
        StoreFlow.placeOrder("1181001", 301, address);
        MainActivity main = tapMyOrders();
        // The list is built by hand from the started intent so the test holds its controller for
        // recreate, pause and destroy.
        ActivityController<LiteMallUserOrderActivity> screen = Robolectric.buildActivity(LiteMallUserOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        rows(screen.get(), 0, 1);
        screen.recreate(); // as a rotation does
        // The recreated screen must load its list again and still show the one order.
        rows(screen.get(), 0, 1);
        StoreFlow.placeOrder("1181002", 401, address);
        // An order placed while the screen is paused appears only if resuming reloads the list, so
        // two rows prove the reload.
        screen.pause().resume(); // back from another screen
        RecyclerView unpaid = rows(screen.get(), 0, 2);

        // Waits for every request in flight before arming the failure, so only the pull's own list
        // request fails.
        AppFlow.idleUntilAnswered();
        StandIn.breakNext("/wx/order/list", 500, "");
        ViewGroup layout = (ViewGroup) unpaid.getParent();
        StoreFlow.pull(layout);
        // The failure view is the last child of the list's layout; it turns visible when the
        // reload fails.
        View result = layout.getChildAt(layout.getChildCount() - 1);
        AppFlow.idleUntil("failed state", () -> result.getVisibility() == View.VISIBLE);

        // The pay request is started, then the screen is finished and destroyed before its answer
        // is handled.
        unpaid.getChildAt(0).findViewById(R.id.order_action).performClick();
        screen.get().finish();
        screen.pause().stop().destroy();
        // The test passes if handling that late answer throws nothing.
        AppFlow.idleUntilAnswered(); // the prepay answer comes to a list whose screen is gone
    }

    /** Logs Bob in with coins to spend and a default address; its id. */
    private static int bobWithAddress() throws Exception {
        StandIn.grant(StoreFlow.loggedIn("wx-code-bob"), "coin", 10000);
        return StoreFlow.addAddress("李四", false, true);
    }

    /** Starts the app on the store tab and taps its "my orders". */
    private static MainActivity tapMyOrders() {
        MainActivity main = StoreFlow.openStore();
        // The 600 ms gap comes before the tap, as in StoreFlow.
        AppFlow.advance(600);
        StoreFlow.storeFragment(main).getView().findViewById(R.id.goto_order_activity).performClick();
        return main;
    }

    /** Turns to an order tab and waits until its list shows that many rows. */
    private static RecyclerView rows(LiteMallUserOrderActivity orders, int tab, int count) {
        // Reads the fragment through instantiateItem, which looks up the page's fragment; its view
        // is null until created.
        ViewPager pager = orders.findViewById(R.id.order_pager);
        pager.setCurrentItem(tab);
        AppFlow.idleUntil("tab " + tab, () -> ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView() != null);
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.list_content);
        // With a count of zero there are no children to wait for, so only the adapter count is
        // checked.
        AppFlow.idleUntil(count + " orders in tab " + tab, () -> list.getAdapter().getItemCount() == count
                && (count == 0 || list.getChildCount() == count));
        return list;
    }
}
