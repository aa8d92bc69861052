/*
 * Loads the home page for a logged-in user whose data triggers every user-config window, then for
 * a logged-out user. For the logged-in case, setup goes through the API: a chosen product, one
 * paid order and one open one, and a finished quick room with a score. Then the test checks the
 * user info, the three reward dialogs, balances, news, rooms, the new-user product countdown and
 * the help panel. The logged-out case shows a forced login, and after logging in a product-choice
 * tip.
 */
package com.lannevel.ss.tests.saisai;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the home page of a logged-in user with every user-config window, and of a logged-out one. */
@RunWith(AppRunner.class)
public class HomeLoadTest {

    /**
     * Waits for the dialog fragment to be added, then asserts that its dialog is actually showing,
     * not merely attached.
     */
    private static void assertShown(FragmentManager fm, String tag) {
        AppFlow.idleUntil(tag, () -> fm.findFragmentByTag(tag) != null);
        assertTrue(tag, ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().isShowing());
    }

    @Test
    public void loggedInHomeShowsNewsBalancesRoomsAndUserConfig() throws Exception {
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        String uid = SaisaiFlow.userId();
        // The product is 1181000 with a coin value of 5, and the choice is sent with goods_coin
        // 100.
        String product = new JSONObject().put("goodId", "1181000").put("name", "蓝牙耳机").put("coin", 5).toString();
        AppFlow.call(ApiClient.getInstance().apiService.sendGoodChoose(AppFlow.body("product_info", product, "goods_coin", 100)));
        // The first order is paid and a second one is created, so both a paid order and an open
        // one exist.
        StandIn.payOrder(SaisaiFlow.order(1181002, 401));
        SaisaiFlow.order(1181002, 401);
        // A quick room is opened for game 190422, and its id is taken from the answer's data.
        String room = AppFlow.call(ApiClient.getInstance().apiService.requestQuickGame(AppFlow.body("game_id", "190422")))
                .getJSONObject("data").getString("room_id");
        // The score is posted and then the room is finished, so a room result exists before the
        // app starts.
        assertTrue(StandIn.postScore(room, uid, 999));
        StandIn.finishRoom(room);

        MainActivity main = AppFlow.startApp();
        View home = SaisaiFlow.home(main).getView();
        FragmentManager fm = main.getSupportFragmentManager();
        // The reward dialogs are checked only after the user name loads, because they come with
        // the user's data.
        AppFlow.idleUntil("user info", () -> SaisaiFlow.text(home, R.id.tv_user_name).equals("小爱"));
        assertShown(fm, "REWARD_RECEIVED");
        assertShown(fm, "REWARD_FINISHED");
        assertShown(fm, "ReceiveTicket");
        assertEquals("1.59", SaisaiFlow.text(home, R.id.tv_ticket));
        assertEquals("0.0", SaisaiFlow.text(home, R.id.tv_diamond));
        AppFlow.idleUntil("news", () -> home.findViewById(R.id.marquee_view).getVisibility() == View.VISIBLE);
        AppFlow.idleUntil("rooms", () -> home.findViewById(R.id.my_game_list).getVisibility() == View.VISIBLE);
        AppFlow.homeLoaded(main);
        // Exactly one room appears in the user's game list: the finished quick room.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.my_game_list)).getAdapter().getItemCount());
        assertEquals(100, SaisaiApplication.gameConfig.getMatch_game_need_coin(), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_kefu).getVisibility());

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_fresh_man).getVisibility());
        assertEquals("蓝牙耳机", SaisaiFlow.text(home, R.id.tv_product_name));
        String left = SaisaiFlow.text(home, R.id.tv_remain_time);
        // The remaining-time text must change, which shows the countdown is running.
        AppFlow.idleUntil("countdown", () -> !SaisaiFlow.text(home, R.id.tv_remain_time).equals(left));

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_fresh_man_help).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_accessing).getVisibility());
        // Five friend slots, with three helpers still needed.
        assertEquals("还差3位好友助力", SaisaiFlow.text(home, R.id.tv_help_remain_num));
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.rl_friends)).getChildCount());

        // Tapping the head avatar reloads the user, and the coin text must then match the
        // coin_balance held for this user id.
        AppFlow.advance(600);
        home.findViewById(R.id.iv_user_head).performClick();
        String coins = String.valueOf(StandIn.user(uid).get("coin_balance"));
        AppFlow.idleUntil("coins", () -> SaisaiFlow.text(home, R.id.tv_coin_num).equals(coins));
    }

    @Test
    public void loggedOutHomeAsksForLoginThenNewUserChoosesAProduct() throws Exception {
        // No login after the reset, so the app starts logged out.
        StandIn.reset();
        MainActivity main = AppFlow.startApp();
        View home = SaisaiFlow.home(main).getView();
        assertShown(main.getSupportFragmentManager(), "FORCE_LOGIN");
        assertEquals("未登录", SaisaiFlow.text(home, R.id.tv_user_name));
        assertEquals("0", SaisaiFlow.text(home, R.id.tv_coin_num));
        assertFalse(UserManager.getInstance().isLoggedIn());

        // A new user logs in, and a fresh MainActivity shows the product-choice tip instead of the
        // forced login.
        AppFlow.login("wx-code-bob");
        MainActivity again = AppFlow.startApp();
        assertShown(again.getSupportFragmentManager(), "CHOOSE_PRODUCT_TIPS");
        AppFlow.homeLoaded(again);
        assertNotEquals("未登录", SaisaiFlow.text(SaisaiFlow.home(again).getView(), R.id.tv_user_name));
    }
}
