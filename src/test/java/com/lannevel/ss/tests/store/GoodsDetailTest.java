/*
 * Drives one goods detail from the store's hot list through its price labels, the postage dialog
 * and the specification picker, then opens the order screen for another goods. The picker steps
 * depend on tap order: tapping a chosen label again clears it, which moves the sheet between a
 * sold-out pairing, no colour and a full product.
 */
package com.lannevel.ss.tests.store;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.model.ChooseGoodInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;
import com.lannevel.ss.views.store.ui.sku.SkuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: goods detail, postage dialog, the specification picker and confirm opening the order. */
@RunWith(AppRunner.class)
public class GoodsDetailTest {

    @Test
    public void detailPickerFindsProductBlocksShortCoinsAndConfirmOpensOrder() throws Exception {
        // Every store call below needs the mall token this login leaves in UserManager.
        StoreFlow.loggedIn("wx-code-alice");
        MainActivity main = StoreFlow.openStore();
        LiteMallItemDetailActivity detail = StoreFlow.openGoods(main, 0, 0);
        ViewGroup banner = detail.findViewById(R.id.banner);
        // The banner's first child is its pager, so the adapter count is the number of banner
        // pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The detail HTML reaches the WebView as data, not a URL, so the shadow's last loaded data
        // is compared.
        assertEquals("<p>蓝牙耳机</p>", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadData().data);
        assertEquals("5000", text(detail, R.id.retial_price_tv));
        assertEquals("金币+29.9元", text(detail, R.id.rmb_price));
        assertEquals("199.0", text(detail, R.id.original_price));
        assertEquals("邮费：¥6.0元", text(detail, R.id.postage_price_tv));
        assertEquals("(返3.59元)", text(detail, R.id.tv_remession));
        assertEquals("正品保证", text(detail, R.id.note_tv1));

        // Moves the clock 600 ms before the tap, the same gap StoreFlow leaves before every tap
        // that opens something.
        AppFlow.advance(600);
        detail.findViewById(R.id.postage_ll).performClick();
        Dialog postage = ShadowDialog.getLatestDialog();
        assertTrue(postage.isShowing());
        postage.dismiss();

        SkuDialog sku = StoreFlow.openSku(detail);
        View sheet = sku.getView();
        ViewGroup sizes = sheet.findViewById(R.id.labels2);
        assertEquals("颜色", text(sheet, R.id.tv_name1));
        // Colour index 1 (黑色) with version index 0 (标准版) has no product, so the version label is
        // dropped again and the summary still asks for a version.
        StoreFlow.pick(sku, R.id.labels1, 1);
        StoreFlow.pick(sku, R.id.labels2, 0);
        AppFlow.idleUntil("黑色 标准版 is sold out", () -> !sizes.getChildAt(0).isSelected());
        assertEquals("[黑色, 请选择]", text(sheet, R.id.current_chosen_tv));
        assertFalse("黑色 comes only as 降噪版", sizes.getChildAt(0).isEnabled());
        // Tapping 黑色 again clears the colour; with no colour every version label is enabled.
        StoreFlow.pick(sku, R.id.labels1, 1);
        StoreFlow.pick(sku, R.id.labels2, 1);
        assertTrue("with no colour chosen every version can be", sizes.getChildAt(0).isEnabled());
        // Tapping the chosen version again clears it before 白色 is picked, leaving the version
        // open.
        StoreFlow.pick(sku, R.id.labels2, 1);
        StoreFlow.pick(sku, R.id.labels1, 0);
        assertEquals("[白色, 请选择]", text(sheet, R.id.current_chosen_tv));
        StoreFlow.pick(sku, R.id.labels2, 1);
        // Picking version 1 with 白色 resolves a product, whose 49.9 yuan, 8000 coins and 5.59
        // rebate replace the goods' 29.9, 5000 and 3.59.
        AppFlow.idleUntil("product 白色 降噪版", () -> text(sheet, R.id.rmb_price).equals("金币+49.9元"));
        assertEquals("8000", text(sheet, R.id.litemall_cash_dialog_coin));
        assertEquals("返5.59元", text(sheet, R.id.tv_good_remession));
        TextView confirm = sheet.findViewById(R.id.tv_confirm_choose);
        // The coins fall short of the product's 8000, so the confirm button shows the shortfall
        // and stays disabled.
        assertEquals("还差5500金币即可兑换，快去比赛赢金币吧~", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        detail.finish();

        LiteMallAddOrderActivity order = StoreFlow.orderOf(main, 1);
        // The order screen receives the choice as a serialized ChooseGoodInfo extra: hot list
        // position 1 with its first colour, product 301 and postage 8.
        ChooseGoodInfo chosen = (ChooseGoodInfo) order.getIntent().getSerializableExtra("ChooseGoodInfo");
        assertEquals("保温杯", chosen.getName());
        assertEquals("1181001", chosen.getGoodId());
        assertEquals(301, chosen.getProductId());
        assertEquals(8.0, chosen.getPostage(), 0);
        assertEquals("粉色", chosen.getArrCon()[0]);
    }
}
