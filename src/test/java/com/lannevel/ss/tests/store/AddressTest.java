/*
 * Covers the shop's address screens around an order. The first test opens an order with no
 * address, which starts the add screen. It then checks the save checks one by one, picks a region
 * level by level, saves the address as default and returns the result to the order. Next it adds a
 * second address through StoreFlow, checks the default marks in the list, edits the second address
 * and chooses it for the order. The second test adds a first address not marked default and
 * returns its id, which the order must still show. Every result is passed back by hand with
 * receiveResult.
 */
package com.lannevel.ss.tests.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddAddressActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallSendeeAddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: adding an address with the region picker and its checks, the list with its marks, edit and choice. */
@RunWith(AppRunner.class)
public class AddressTest {

    @Test
    public void addWithRegionPickerListEditAndChooseForTheOrder() throws Exception {
        StoreFlow.loggedIn("wx-code-alice");
        MainActivity main = StoreFlow.openStore();
        LiteMallAddOrderActivity order = StoreFlow.orderOf(main, 1);
        // With no address, the order screen starts the add screen by itself. peek leaves the
        // intent for follow to build the activity from, and the intent is also kept so the add
        // screen's result can be passed back later.
        AppFlow.idleUntil("no address yet: the add screen", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent addIntent = shadowOf(order).peekNextStartedActivity();
        LiteMallAddAddressActivity add = StoreFlow.follow(order, LiteMallAddAddressActivity.class);
        assertEquals("添加地址", text(add, R.id.tv_title));

        add.findViewById(R.id.choose_area).performClick();
        // Opening the picker and closing it with nothing chosen leaves the region empty, so the
        // region check comes last.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_icon).performClick();
        // Each save must show the next missing-field message, in order: detail address, phone,
        // name, region. Each field is filled just before the next save so the following check is
        // reached.
        save(add, "请确保详细地址不为空");
        ((EditText) add.findViewById(R.id.sendee_address)).setText("科技园1号");
        save(add, "请确保电话号不为空");
        ((EditText) add.findViewById(R.id.sendee_tele)).setText("13900000000");
        save(add, "请确保用户名不为空");
        ((EditText) add.findViewById(R.id.sendee_name)).setText("张三");
        save(add, "请确保所在地区不为空");

        add.findViewById(R.id.choose_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // One RecyclerView serves all three levels. Each choice waits for its header text before
        // the next level's name is looked for.
        RecyclerView regions = picker.findViewById(R.id.recyclerView);
        choose(regions, "广东省");
        AppFlow.idleUntil("cities", () -> text(picker, R.id.province_tv).equals("广东省"));
        choose(regions, "深圳市");
        AppFlow.idleUntil("areas", () -> text(picker, R.id.city_tv).equals("深圳市"));
        choose(regions, "福田区");
        AppFlow.idleUntil("area", () -> text(picker, R.id.area_tv).equals("福田区"));
        picker.findViewById(R.id.city_list_confirm).performClick();
        AppFlow.idleUntil("area shown", () -> text(add, R.id.prefix_address_tv).equals("广东省深圳市福田区"));
        // Ticking the checkbox saves this address as the default one.
        add.findViewById(R.id.checkbox).performClick();
        save(add, null);
        AppFlow.idleUntil("saved", add::isFinishing);
        assertEquals("添加地址成功 ", ShadowToast.getTextOfLatestToast());
        shadowOf(order).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The order shows the region and the detail address joined by a single space.
        AppFlow.idleUntil("new default address", () -> text(order, R.id.order_sendee_address_tv).equals("广东省深圳市福田区 科技园1号"));

        // The second address is not made default, so in the list the first row carries both
        // default marks and this one carries neither.
        StoreFlow.addAddress("李四", false, false);
        order.findViewById(R.id.rl_top_container).performClick();
        Intent listIntent = shadowOf(order).peekNextStartedActivity();
        Activity list = StoreFlow.follow(order, LiteMallSendeeAddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppFlow.idleUntil("addresses", () -> rows.getChildCount() == 2);
        // Rows are read by adapter position through the layout manager, not by child index.
        View mine = rows.getLayoutManager().findViewByPosition(0), other = rows.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.default_address_icon_iv).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.address_default_sign_tv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.default_address_icon_iv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.address_default_sign_tv).getVisibility());

        // Tapping this view on the second row starts the add screen in update mode, as the title
        // check below shows.
        other.findViewById(R.id.litemall_delete_address_iv).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivity();
        LiteMallAddAddressActivity edit = StoreFlow.follow(list, LiteMallAddAddressActivity.class);
        assertEquals("更新地址", text(edit, R.id.tv_title));
        AppFlow.idleUntil("address loaded", () -> text(edit, R.id.sendee_name).equals("李四"));
        ((EditText) edit.findViewById(R.id.sendee_name)).setText("王五");
        save(edit, null);
        AppFlow.idleUntil("updated", edit::isFinishing);
        assertEquals("更新地址成功 ", ShadowToast.getTextOfLatestToast());
        // Returning the edit screen's result makes the list reload, after which the second row
        // shows the new name.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppFlow.idleUntil("list reloaded", () -> text(rows.getLayoutManager().findViewByPosition(1),
                R.id.litemall_address_item_name).equals("王五"));

        // Tapping a row sets the list's result. Passed to the order, it shows the chosen name and
        // hides the unsupported-address notice.
        rows.getLayoutManager().findViewByPosition(1).performClick();
        shadowOf(order).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppFlow.idleUntil("chosen address", () -> text(order, R.id.order_sendee_name_tv).equals("王五"));
        assertFalse(order.findViewById(R.id.rl_unsupport_address).isShown());
    }

    @Test
    public void aFirstAddressNotMadeDefaultIsChosenForTheOrder() throws Exception {
        StoreFlow.loggedIn("wx-code-bob");
        LiteMallAddOrderActivity order = StoreFlow.orderOf(StoreFlow.openStore(), 1);
        AppFlow.idleUntil("no address yet: the add screen", () -> shadowOf(order).peekNextStartedActivity() != null);
        // The intent is consumed with get rather than peek because no add screen is built here.
        // The address is made through StoreFlow, and its id is returned the way the add screen
        // returns it.
        Intent addIntent = shadowOf(order).getNextStartedActivity();
        int id = StoreFlow.addAddress("李四", false, false); // saved as the add screen saves it
        shadowOf(order).receiveResult(addIntent, Activity.RESULT_OK, new Intent().putExtra("id", id));
        AppFlow.idleUntil("the new address", () -> text(order, R.id.order_sendee_name_tv).equals("李四"));
    }

    /** Taps save; with a message, the toast it must show. */
    private static void save(Activity screen, String message) {
        AppFlow.advance(600);
        // Clearing earlier toasts keeps an old message from passing the check.
        ShadowToast.reset();
        screen.findViewById(R.id.save_tv).performClick();
        if (message != null) assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the region with that name in the picker's list, once the list shows it. */
    private static void choose(RecyclerView regions, String name) {
        AppFlow.idleUntil(name, () -> find(regions, name) != null);
        // The row is looked up again after the wait, because the wait only proves that some
        // attached row shows the name.
        find(regions, name).performClick();
    }

    /**
     * Returns the first attached row whose one_tv text equals name, or null when none is attached
     * yet.
     */
    private static View find(RecyclerView regions, String name) {
        for (int i = 0; i < regions.getChildCount(); i++) {
            if (text(regions.getChildAt(i), R.id.one_tv).equals(name)) return regions.getChildAt(i);
        }
        return null;
    }
}
