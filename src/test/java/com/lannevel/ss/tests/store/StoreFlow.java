/*
 * Holds the shared store steps: a fresh login, finding the store tab, its grids and goods, the
 * picker, following a started activity, and placing addresses and orders straight through the
 * app's ApiClient. The steps chain: orderOf uses openGoods, which uses grid, and each waits on
 * AppFlow until the views it returns hold loaded data, so callers can read them at once. Taps that
 * open something are preceded by a 600 ms clock advance.
 */
package com.lannevel.ss.tests.store;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.views.store.StoreFragment;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.ss.views.store.ui.sku.SkuDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;


import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the store tests share. */
final class StoreFlow {

    /**
     * Only static steps; never instantiated.
     */
    private StoreFlow() {
    }

    /** Fresh servers; logs in and starts the app once, so the home tab keeps the user's mall token. */
    static String loggedIn(String code) throws Exception {
        // Resets StandIn and the static isNeedHelp, which would otherwise carry a friend-help
        // choice from a previous test.
        StandIn.reset();
        LiteMallAddOrderActivity.isNeedHelp = false;
        String yid = AppFlow.login(code);
        AppFlow.startApp();
        // The app fetches the mall token after start; steps that call the shop need it non-empty.
        AppFlow.idleUntil("mall token from the home tab", () -> !UserManager.getInstance().getMallToken().isEmpty());
        return yid;
    }

    /** Starts the app and turns to the store tab. */
    static MainActivity openStore() {
        // Each call starts the app anew, so a test may hold several MainActivity instances.
        MainActivity main = AppFlow.startApp();
        main.findViewById(R.id.ll_tab_store).performClick();
        return main;
    }

    static StoreFragment storeFragment(MainActivity main) {
        // Finds the store tab among the activity's fragments; it fails the test if the tab never
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) return (StoreFragment) f;
        }
        throw new AssertionError("no store tab");
    }

    /** The goods grid of a catalog tab, once it holds goods. */
    static RecyclerView grid(MainActivity main, int tab) {
        ViewPager pager = storeFragment(main).getView().findViewById(R.id.container);
        // Waits until the pager has a page for the tab, since catalogs load after the store opens.
        AppFlow.idleUntil("catalogs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > tab);
        pager.setCurrentItem(tab);
        // instantiateItem returns the page fragment; its view exists only once the page has been
        // created.
        AppFlow.idleUntil("page " + tab, () -> ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView() != null);
        RecyclerView grid = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView()
                .findViewById(R.id.good_list_view);
        // Needs both adapter items and laid-out children, so callers can find cells by position.
        AppFlow.idleUntil("goods", () -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        return grid;
    }

    /** Taps a goods cell and opens the detail it starts, loaded. */
    static LiteMallItemDetailActivity openGoods(MainActivity main, int tab, int position) {
        RecyclerView grid = grid(main, tab);
        // Scrolling brings the cell into layout before it is looked up and tapped.
        grid.scrollToPosition(position);
        AppFlow.idleUntil("cell " + position, () -> grid.getLayoutManager().findViewByPosition(position) != null);
        AppFlow.advance(600);
        grid.getLayoutManager().findViewByPosition(position).performClick();
        LiteMallItemDetailActivity detail = follow(main, LiteMallItemDetailActivity.class);
        // The detail shows its content view only after the goods has loaded.
        AppFlow.idleUntil("goods detail", () -> detail.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the specification picker of a loaded detail. */
    static SkuDialog openSku(LiteMallItemDetailActivity detail) {
        AppFlow.advance(600);
        detail.findViewById(R.id.ll_balance_pay).performClick();
        // The sheet is a fragment tagged ChooseProductSKU; its view is read only once created.
        AppFlow.idleUntil("sku dialog", () -> detail.getSupportFragmentManager().findFragmentByTag("ChooseProductSKU") != null
                && detail.getSupportFragmentManager().findFragmentByTag("ChooseProductSKU").getView() != null);
        return (SkuDialog) detail.getSupportFragmentManager().findFragmentByTag("ChooseProductSKU");
    }

    /** Taps the label at index in one of the picker's label groups (R.id.labels1 or labels2). */
    static void pick(SkuDialog sku, int labels, int index) {
        ((ViewGroup) sku.getView().findViewById(labels)).getChildAt(index).performClick();
        // Ten milliseconds let the picker handle the tap before the next step.
        AppFlow.advance(10);
    }

    /** Chooses a goods of the hot list with its first specification value and confirms: the order screen. */
    static LiteMallAddOrderActivity orderOf(MainActivity main, int position) {
        // Always uses the hot tab and the first value of the first label group, so confirm works
        // only for goods with a product for that value.
        LiteMallItemDetailActivity detail = openGoods(main, 0, position);
        SkuDialog sku = openSku(detail);
        pick(sku, R.id.labels1, 0);
        View confirm = sku.getView().findViewById(R.id.tv_confirm_choose);
        // Confirm enables once the picked value resolves to a product the coins can pay.
        AppFlow.idleUntil("product found", confirm::isEnabled);
        AppFlow.advance(600);
        confirm.performClick();
        return follow(detail, LiteMallAddOrderActivity.class);
    }

    /** Creates the activity that from started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent, so each started activity can be followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the activity through setup, running create, start and resume with that intent.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Saves an address straight at the shop stand-in: in 广东 (Shenzhen) or, with tibet, in 西藏 (Lhasa). */
    static int addAddress(String name, boolean tibet, boolean isDefault) throws Exception {
        // The id 0 marks a new address.
        JSONObject a = new JSONObject().put("id", 0).put("name", name).put("mobile", "13800000000")
                .put("address", "一号路1号").put("isDefault", isDefault)
                .put("provinceId", tibet ? 26 : 19).put("provinceName", tibet ? "西藏自治区" : "广东省")
                .put("cityId", tibet ? 2601 : 1901).put("cityName", tibet ? "拉萨市" : "深圳市")
                .put("areaId", tibet ? 260101 : 190101).put("countyName", tibet ? "城关区" : "南山区");
        // The answer's data is the new address id.
        return shop(ApiClient.getInstance().apiService.addLiteMallUserAddress(UserManager.getInstance().getMallToken(), body(a)))
                .getInt("data");
    }

    /** Places an order straight at the shop stand-in (one piece of a product); its id. */
    static int placeOrder(String goodsId, int productId, int addressId) throws Exception {
        String token = UserManager.getInstance().getMallToken();
        // Adds one piece to the cart; the answer's data is the cart id, which checkout then
        // submits with the address.
        int cart = shop(ApiClient.getInstance().apiService.fastAdd(token,
                body(new JSONObject().put("goodsId", goodsId).put("productId", productId).put("number", 1)))).getInt("data");
        return shop(ApiClient.getInstance().apiService.submitOrder(token,
                body(new JSONObject().put("cartId", cart).put("addressId", addressId)))).getJSONObject("data").getInt("orderId");
    }

    private static RequestBody body(JSONObject json) {
        // Sends the JSON as a UTF-8 request body.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
    }

    private static JSONObject shop(Call<okhttp3.ResponseBody> call) throws Exception {
        JSONObject answer = AppFlow.call(call);
        // Any non-zero errno fails the test with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.getInt("errno"));
        return answer;
    }

    /** A finger dragging the list down far enough to refresh. */
    static void pull(View layout) {
        // All events share one timestamp; only the positions change.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves from y 40 to 600 in steps of 40, fifteen moves, a drag of 590 pixels from the
        // start at y 10.
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The text of the TextView with the id under a view, in an activity or in a dialog. */
    static String text(Object parent, int id) {
        // An Activity or Dialog is searched from its window; any other object fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : parent instanceof Activity
                ? ((Activity) parent).findViewById(id) : ((android.app.Dialog) parent).findViewById(id);
        return ((android.widget.TextView) v).getText().toString();
    }

    static NetworkInfo connected() {
        // Builds a network info reporting a connected, available Wi-Fi network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }
}
