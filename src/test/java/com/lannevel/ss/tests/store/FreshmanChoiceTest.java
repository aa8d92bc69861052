/*
 * Checks how a new user picks free goods. After login, the test waits for the app's novice goods
 * filter and builds the choose screen, which lists two goods. It opens the first good in the
 * detail screen with the FRESH_MAN_CHOOSE extra, picks a spec and confirms. The confirm must
 * finish the detail screen, set isShowGuide and start MainActivity. It then fetches the user
 * config straight from the API to check the stored choice. Last, it tries a second choice, which
 * must be refused with a toast while the detail screen stays open.
 */
package com.lannevel.ss.tests.store;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.ChooseProductActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.ss.views.store.ui.sku.SkuDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a fresh-man picks free goods: the detail in fresh-man mode, the confirm dialog and the choice sent (once). */
@RunWith(AppRunner.class)
public class FreshmanChoiceTest {

    @Test
    public void freshManDetailConfirmDialogSendsTheChoice() throws Exception {
        String yid = StoreFlow.loggedIn("wx-code-bob");
        // The choose screen is only built once the app's newGoodsFilter is set.
        AppFlow.idleUntil("novice goods filter", () -> SaisaiApplication.newGoodsFilter != null);
        ChooseProductActivity choose = Robolectric.buildActivity(ChooseProductActivity.class).setup().get();
        RecyclerView goods = choose.findViewById(R.id.rv_good_list);
        AppFlow.idleUntil("novice goods", () -> goods.getChildCount() == 2);
        assertEquals("保温杯", text(goods.getChildAt(0), R.id.tv_title));
        goods.getChildAt(0).performClick();
        LiteMallItemDetailActivity detail = StoreFlow.follow(choose, LiteMallItemDetailActivity.class);
        // The extra value 1 puts the detail screen in choose mode, where the pay button shows the
        // choose label checked below.
        assertEquals(1, detail.getIntent().getIntExtra("FRESH_MAN_CHOOSE", 0));
        AppFlow.idleUntil("goods detail", () -> detail.findViewById(R.id.content_view).isShown());
        assertEquals("选这个", text(detail, R.id.balance_pay_tv));

        SkuDialog sku = StoreFlow.openSku(detail);
        // Picks the label at index 1 of the first spec group, then waits for the confirm button to
        // become enabled once a product matches.
        StoreFlow.pick(sku, R.id.labels1, 1);
        View confirm = sku.getView().findViewById(R.id.tv_confirm_choose);
        AppFlow.idleUntil("product found", confirm::isEnabled);
        AppFlow.advance(600);
        confirm.performClick();
        AppFlow.idleUntil("confirm dialog", () -> detail.getSupportFragmentManager().findFragmentByTag("CONFIRM_CHOOSE_PRODUCT") != null);
        AppFlow.advance(600);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CONFIRM_CHOOSE_PRODUCT")).getDialog()
                .findViewById(R.id.tv_confirm_dialog).performClick();
        AppFlow.idleUntil("choice sent", detail::isFinishing);
        assertTrue(SaisaiApplication.isShowGuide);
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The config is fetched synchronously with execute() on a JSON body holding the yid, so
        // the checks read what the server stored rather than what the screen shows.
        JSONObject guide = new JSONObject(ApiClient.getInstance().apiService.getUserConfig(RequestBody.create(
                MediaType.parse("application/json"), new JSONObject().put("yid", yid).toString())).execute().body().string())
                .getJSONObject("data").getJSONObject("novice_guide");
        // The stored guide must record that goods were selected, the good 1181001 with its first
        // spec value, and 2000 goods coins.
        assertEquals(1, guide.getInt("select_goods"));
        assertEquals("1181001", guide.getJSONObject("product_info").getString("goodId"));
        assertEquals("蓝色", guide.getJSONObject("product_info").getJSONArray("arrCon").getString(0));
        assertEquals(2000, guide.getInt("goods_coin"));

        AppFlow.advance(600);
        // The second good is opened from the same choose screen, this time with the label at index
        // 0.
        goods.getChildAt(1).performClick();
        LiteMallItemDetailActivity again = StoreFlow.follow(choose, LiteMallItemDetailActivity.class);
        AppFlow.idleUntil("goods detail", () -> again.findViewById(R.id.content_view).isShown());
        SkuDialog sku2 = StoreFlow.openSku(again);
        StoreFlow.pick(sku2, R.id.labels1, 0);
        AppFlow.idleUntil("product found", sku2.getView().findViewById(R.id.tv_confirm_choose)::isEnabled);
        AppFlow.advance(600);
        sku2.getView().findViewById(R.id.tv_confirm_choose).performClick();
        AppFlow.advance(600);
        ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("CONFIRM_CHOOSE_PRODUCT")).getDialog()
                .findViewById(R.id.tv_confirm_dialog).performClick();
        // The second confirm is refused with this toast. The progress fragment must be gone and
        // the detail screen must stay open.
        AppFlow.idleUntil("refused", () -> "已选择过奖品".equals(ShadowToast.getTextOfLatestToast()));
        assertNull("the progress is dismissed", again.getSupportFragmentManager().findFragmentByTag("progress"));
        assertFalse(again.isFinishing());
    }
}
