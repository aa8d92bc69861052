/*
 * Holds the helpers the home-tab tests share: finding the home fragment, logging in and waiting
 * for the home page, placing a shop order through the API, reading the server-side user id,
 * reloading the page, and reading a TextView's text. order() and userId() look up the StandIn user
 * record by the logged-in user's yid, so both need a login first.
 */
package com.lannevel.ss.tests.saisai;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.network2.ApiService;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.views.saisai.SaisaiFragment;

import standin.StandIn;

/** Steps the home-tab tests share. */
final class SaisaiFlow {

    private SaisaiFlow() {
    }

    /**
     * Returns the first SaisaiFragment among the main activity's fragments and fails the test when
     * there is none.
     */
    static SaisaiFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaisaiFragment) return (SaisaiFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    /** Fresh servers, a WeChat login, the app's start; waits for the home page to show the user. */
    static MainActivity startLoggedIn(String code, String nick) throws Exception {
        StandIn.reset();
        AppFlow.login(code);
        MainActivity main = AppFlow.startApp();
        TextView name = home(main).getView().findViewById(R.id.tv_user_name);
        // Waiting for the nickname makes sure user info has arrived before homeLoaded is awaited.
        AppFlow.idleUntil("user info", () -> name.getText().toString().equals(nick));
        AppFlow.homeLoaded(main);
        return main;
    }

    /** Places a shop order of one product through the shop API (unpaid, so it is the friend-help order); its id. */
    static int order(int goodsId, int productId) throws Exception {
        ApiService api = ApiClient.getInstance().apiService;
        // The mall token comes from the user's StandIn record, so the address, cart and order all
        // belong to the logged-in user.
        String token = String.valueOf(StandIn.user(UserManager.getInstance().getYid()).get("mall_token"));
        Object address = AppFlow.call(api.addLiteMallUserAddress(token, AppFlow.body("name", "小爱", "mobile", "13800000000",
                "address", "科技园1号", "provinceId", 19, "cityId", 200, "areaId", 1000, "provinceName", "广东省",
                "cityName", "深圳市", "countyName", "南山区"))).get("data");
        // The raw data values of the address and cart responses are passed on unchanged as
        // addressId and cartId.
        Object cart = AppFlow.call(api.fastAdd(token, AppFlow.body("goodsId", goodsId, "productId", productId))).get("data");
        return AppFlow.call(api.submitOrder(token, AppFlow.body("cartId", cart, "addressId", address)))
                .getJSONObject("data").getInt("orderId");
    }

    /** The user id the servers know the logged-in user by. */
    static String userId() {
        return String.valueOf(StandIn.user(UserManager.getInstance().getYid()).get("_id"));
    }

    /** Leaves and comes back to the app, which reloads the home page (at most once a second, wall clock). */
    static void reload() throws InterruptedException {
        // A real 1100 ms sleep is needed because the once-a-second limit follows the wall clock,
        // which scheduler advances do not move.
        Thread.sleep(1100);
        AppFlow.mainController.pause().resume();
    }

    static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
