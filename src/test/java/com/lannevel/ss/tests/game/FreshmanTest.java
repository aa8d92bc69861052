/*
 * Walks the newcomer flow: the product tips dialog that opens the free-product grid, the
 * friend-help screen with its countdown, share, blocked back key and skip, and the forced login
 * that gives way to a finished-task dialog leading to the chosen goods. dialog() waits for a
 * fragment tag because fragments are added after the step that asks for them, and home() reads the
 * first fragment of the main activity as the home page. The help test first builds an order
 * through direct API calls with the mall token, since the help screen works from that order.
 */
package com.lannevel.ss.tests.game;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.ChooseProductActivity;
import com.lannevel.ss.views.activities.freshman.ChooseProductTipsDialog;
import com.lannevel.ss.views.activities.freshman.InviteFriendHelpActivity;
import com.lannevel.ss.views.saisai.SaisaiFragment;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.ss.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8: the fresh-man flow: product tips and grid, friend help, forced login, task finished. */
@RunWith(AppRunner.class)
public class FreshmanTest {

    private static DialogFragment dialog(MainActivity main, String tag) {
        // Fragment transactions commit later on the looper, so a direct lookup right after the
        // triggering step could still return null.
        AppFlow.idleUntil(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static SaisaiFragment home(MainActivity main) {
        // The cast holds only while the home SaisaiFragment is the first fragment the manager
        // lists.
        return (SaisaiFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void tipsOpenTheProductGrid() throws Exception {
        ChooseProductTipsDialog.isShowing = false; // static: an earlier test's dialog may have left it set
        MainActivity main = GameFlow.home("wx-code-bob");
        Dialog tips = dialog(main, "CHOOSE_PRODUCT_TIPS").getDialog();
        assertEquals("玩游戏即可免费兑换", ((TextView) tips.findViewById(R.id.tv_reward_desc)).getText().toString());
        // The confirm button starts ChooseProductActivity, which open() then takes from the main
        // activity's started screens.
        GameFlow.tap(tips.getWindow().getDecorView(), R.id.tv_confirm_dialog);
        ChooseProductActivity products = GameFlow.open(main, ChooseProductActivity.class);
        assertEquals("选择免费奖品", GameFlow.text(products, R.id.tv_title));
        RecyclerView grid = products.findViewById(R.id.rv_good_list);
        // The grid is filled from a server answer, so its two novice goods appear only after
        // waiting.
        AppFlow.idleUntil("novice goods", () -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void friendHelpCountsDownSharesAndSkips() throws Exception {
        GameFlow.home("wx-code-alice");
        String token = UserManager.getInstance().getMallToken();
        // The answer's "data" is the new address id, used with the cart id below to submit the
        // order that the help screen reads.
        int address = AppFlow.call(ApiClient.getInstance().apiService.addLiteMallUserAddress(token, AppFlow.body(
                "name", "小爱", "mobile", "13800000000", "address", "科技园1号", "provinceId", 19, "cityId", 1901,
                "areaId", 190101, "provinceName", "广东省", "cityName", "深圳市", "countyName", "南山区"))).getInt("data");
        // fastAdd puts one unit of goods 1181001, product 301, into the cart and answers with the
        // cart id.
        int cart = AppFlow.call(ApiClient.getInstance().apiService.fastAdd(token, AppFlow.body(
                "goodsId", 1181001, "productId", 301, "number", 1))).getInt("data");
        AppFlow.call(ApiClient.getInstance().apiService.submitOrder(token, AppFlow.body("cartId", cart, "addressId", address)));

        // setup() takes the screen through create, start and resume, so it requests its help info
        // at once.
        InviteFriendHelpActivity help = Robolectric.buildActivity(InviteFriendHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteFriendHelpActivity.class)).setup().get();
        AppFlow.idleUntil("help info", () -> "保温杯".equals(GameFlow.text(help, R.id.tv_name)));
        assertEquals("原价：¥89", GameFlow.text(help, R.id.tv_price));
        assertEquals("赶快邀请5位好友来助力吧！", GameFlow.text(help, R.id.tv_friend_num));
        // Only the ending of the tip is fixed; its start holds the remaining time that the
        // countdown rewrites.
        AppFlow.idleUntil("countdown", () -> GameFlow.text(help, R.id.tv_invite_tips).endsWith("之内助力人数达到5人，奖品才能发货哦～"));

        // The share goes out as a started screen only once WeChat counts as installed.
        AppFlow.installWeChat();
        GameFlow.tap(help, R.id.iv_invite_help);
        assertEquals("帮我助力，一起免费领奖品", GameFlow.sharedTitle());
        // The back key is neither handled nor allowed to close the screen; only the skip button
        // does.
        assertFalse(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(help.isFinishing());
        GameFlow.tap(help, R.id.tv_skip);
        assertTrue(help.isFinishing());

        // a screen gone before its answer, as by a rotation, starts no countdown
        ActivityController<InviteFriendHelpActivity> gone = Robolectric.buildActivity(InviteFriendHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteFriendHelpActivity.class)).create();
        // Destroying right after create, before the server answers, is the case under test.
        gone.destroy();
        // The answer still arrives after the destroy, and the screen must ignore it.
        AppFlow.idleUntilAnswered();
        assertNull(ReflectionHelpers.getField(gone.get(), "countdownTimer"));
    }

    @Test
    public void forceLoginClosesOnLoginAndFinishedTaskOpensTheGoods() throws Exception {
        // A reset leaves no one logged in, so the home shows the FORCE_LOGIN dialog.
        StandIn.reset();
        MainActivity main = AppFlow.startApp();
        DialogFragment login = dialog(main, "FORCE_LOGIN");
        // The login icon starts WXEntryActivity; the login itself is then completed through
        // AppFlow.login.
        GameFlow.tap(login.getDialog().getWindow().getDecorView(), R.id.iv_login);
        GameFlow.started(main, WXEntryActivity.class);
        AppFlow.login("wx-code-alice");
        // The chosen goods id 1181001 is what the finished-task dialog must later pass on to the
        // goods detail screen.
        JSONObject product = new JSONObject().put("goodId", "1181001").put("name", "保温杯")
                .put("imgurl", "https://img.vendor.example/p/1181001.png").put("coin", 2);
        AppFlow.call(ApiClient.getInstance().apiService.sendGoodChoose(AppFlow.body(
                "product_info", product.toString(), "goods_coin", 2000)));
        Thread.sleep(1100);
        // Refreshing the home makes it reread the login and the task state, which removes the
        // login dialog and brings up REWARD_FINISHED.
        home(main).refresh();
        AppFlow.idleUntil("login closes the dialog", () -> !login.isAdded());

        Dialog done = dialog(main, "REWARD_FINISHED").getDialog();
        assertEquals("保温杯", ((TextView) done.findViewById(R.id.tv_reward_number)).getText().toString());
        GameFlow.tap(done.getWindow().getDecorView(), R.id.tv_close_dialog);
        // Closing the dialog opens the goods detail with the goodId given in the product choice.
        assertEquals("1181001", GameFlow.started(main, LiteMallItemDetailActivity.class).getStringExtra("id"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("REWARD_FINISHED"));
    }
}
