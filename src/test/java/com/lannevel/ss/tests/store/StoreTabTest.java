/*
 * Drives the store tab under Robolectric, first with no active network and then after a reconnect.
 * It checks the catalog tabs, the error panel, the balances and the toast an offline "my orders"
 * tap gives. After the reconnect it checks that the reload brings a new pager adapter with new
 * pages, and that the tap then starts LiteMallUserOrderActivity. Every wait goes through
 * AppFlow.idleUntil because the answers come from network threads and reach the views only through
 * the main looper.
 */
package com.lannevel.ss.tests.store;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.store.ui.activity.LiteMallUserOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the store tab with its catalog tabs, balances, "my orders", the no-network panel and reload. */
@RunWith(AppRunner.class)
public class StoreTabTest {

    @Test
    public void catalogTabsBalancesOrdersAndReloadAfterReconnect() throws Exception {
        StoreFlow.loggedIn("wx-code-alice");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Only the shadow's idea of the network changes, and the HTTP requests still reach the
        // servers. That is why the tabs and balances load below while ll_error stays visible.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = StoreFlow.openStore();
        View store = StoreFlow.storeFragment(main).getView();
        TabLayout tabs = store.findViewById(R.id.tablayout);
        // The third tab's name is left to the check after the reload, where it also tells the new
        // tabs from the old.
        AppFlow.idleUntil("catalogs", () -> tabs.getTabCount() == 3);
        assertEquals("精选", tabs.getTabAt(0).getText());
        assertEquals("数码", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, store.findViewById(R.id.ll_error).getVisibility());
        TextView coins = store.findViewById(R.id.tv_coin_num);
        AppFlow.idleUntil("balances", () -> coins.getText().toString().equals("2500金币"));
        assertEquals("0.0钻石", ((TextView) store.findViewById(R.id.tv_diamond)).getText().toString());
        // While offline the tap gives the no-network toast and starts no activity.
        store.findViewById(R.id.goto_order_activity).performClick();
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());

        ViewPager pager = store.findViewById(R.id.container);
        // The old adapter and its first page are kept so the wait below can tell a new adapter
        // from this one, and assertNotSame can tell the pages apart.
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        Fragment firstPage = pages.getItem(0);
        shadowOf(cm).setActiveNetworkInfo(StoreFlow.connected());
        // Changing the shadow alone tells the app nothing; the reload waited for below follows
        // this broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idleUntil("reload", () -> store.findViewById(R.id.ll_error).getVisibility() == View.GONE);
        AppFlow.idleUntil("catalogs again", () -> pager.getAdapter() != pages && tabs.getTabCount() == 3
                && "居家".equals(tabs.getTabAt(2).getText()));
        assertNotSame("the reload pairs its own pages with its tabs", firstPage,
                ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0));
        // Moves the looper's clock, which SystemClock follows under Robolectric, 1000 ms on. That
        // is more than the 500 ms within which ClickUtils.isFastClick takes a tap for a repeat of
        // the previous one.
        AppFlow.advance(1000);
        store.findViewById(R.id.goto_order_activity).performClick();
        assertEquals(LiteMallUserOrderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
