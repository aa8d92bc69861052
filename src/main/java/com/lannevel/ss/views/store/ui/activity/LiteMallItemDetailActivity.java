/*
 * Shows one mall item's detail page and lets the user pick a specification of it. The intent's id
 * goes to a presenter, and this activity implements the contract's view callbacks; refreshUI fills
 * the gallery, prices and HTML detail from the loaded data. Tapping the buy row opens a SkuDialog,
 * and each specification choice runs a background lookup whose in-stock match becomes
 * selectedProduct. onConfirm packs that product into a ChooseGoodInfo and either opens the order
 * page or, in fresh-man mode 1, a confirm dialog whose onGoodSelect posts the choice and returns
 * to MainActivity.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.net.ResponseCallback;
import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.BannerImageLoader;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.activities.freshman.ConfirmChooseProductDialog;
import com.lannevel.ss.views.activities.freshman.model.ChooseGoodInfo;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo.ProductList;
import com.lannevel.ss.views.store.model.GoodItemDetailInfo.ValueList;
import com.lannevel.ss.views.store.ui.detail.GoodDetailContract;
import com.lannevel.ss.views.store.ui.detail.GoodDetailPresenterImpl;
import com.lannevel.ss.views.store.ui.sku.SkuDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallItemDetailActivity extends BaseActivity implements View.OnClickListener, ConfirmChooseProductDialog.OnGoodSelectListener,
   GoodDetailContract.GoodDetailView, SkuDialog.OnSkuSelectListener {
 
  /**
   * Read from the "id" extra; it is passed to the presenter, sent with the tracking events and
   * copied into the chosen item.
   */
  private String goodId;
  private String goodName;
  private GoodDetailContract.GoodDetailPresenter presenter;
  private View balancePayLayout;
  private TextView rmbPriceText;
  
  private TextView originalPriceText;
  private TextView postagePriceText;
  /**
   * Stays null until refreshUI gets a response with errno 0; the lookup task and onConfirm read
   * the products and info from it.
   */
  private GoodItemDetailInfo.GoodItemData goodItemData;
  private View emptyView;
  private RelativeLayout postageLayout;
  private WebView webView;
  private TextView retailPriceText;
  private TextView remissionText;
  /**
   * Comes from the "FRESH_MAN_CHOOSE" extra and defaults to 0; it changes the buy button's label
   * and which path onConfirm takes.
   */
  private int freshManMode;// 1:新手引导中
  private LinearLayout contentView;

  private TextView toolbarTitle;
  private Banner banner;
  private TextView titleText;
  private TextView note1Text;
  private TextView note2Text;
  private TextView goodRemissionText;

  /**
   * Built in onConfirm and read again by onGoodSelect, so the confirm dialog's callback relies on
   * onConfirm having run first.
   */
  private ChooseGoodInfo chooseGoodInfo;
  private TextView balancePayText;
  
  private SkuDialog skuDialog;
  /**
   * Set by ProductLookupTask after each specification change, and cleared when the dialog opens or
   * is cancelled.
   */
  private GoodItemDetailInfo.ProductList selectedProduct;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.litemall_item_detail_activity);
    toolbarTitle = findViewById(R.id.tv_title);
    toolbarTitle.setText("商品详情");
    goodId = getIntent().getStringExtra("id");
    // This must be read before setupViews, which checks it to relabel the buy button.
    freshManMode = getIntent().getIntExtra("FRESH_MAN_CHOOSE", 0);
    setupViews();
    setClickListeners();
    // Loading starts only after the views exist, because the view callbacks write straight into
    // them.
    presenter = new GoodDetailPresenterImpl(this, goodId);
    presenter.execute();
  }
  
  private void loadBanner(List<String> roundList) {

    List<String> urlList = new ArrayList<>();
    for (String picItem : roundList) {
      // Adds a processing-style query to each gallery URL, e.g. "a.jpg" becomes
      // "a.jpg?x-oss-process=style/mini"; a URL that already has a query would get a second "?".
      urlList.add(picItem + "?x-oss-process=style/mini");
    }

    banner.setImageLoader(new BannerImageLoader());
    banner.setImages(urlList);
    // Autoplay is off, so the 3000 ms delay set next has no visible effect unless autoplay is
    // turned on.
    banner.isAutoPlay(false);
    banner.setDelayTime(3000);
    banner.setBannerStyle(2);
    banner.setOnBannerListener(new OnBannerListener() {
      @Override
      public void OnBannerClick(int position) {

      }

    });

    //banner设置方法全部调用完毕时最后调用
    banner.start();

  }

  private void setClickListeners() {
    balancePayLayout.setOnClickListener(this);
    postageLayout.setOnClickListener(this);
  }

  private void setupViews() {
    emptyView = findViewById(R.id.empty_view);
    
    banner = findViewById(R.id.banner);
    webView = findViewById(R.id.webview);
    balancePayText = findViewById(R.id.balance_pay_tv);
    balancePayLayout = findViewById(R.id.ll_balance_pay);
    postageLayout = findViewById(R.id.postage_ll);
    retailPriceText = findViewById(R.id.retial_price_tv);
    rmbPriceText = findViewById(R.id.rmb_price);
    originalPriceText = findViewById(R.id.original_price);
    postagePriceText = findViewById(R.id.postage_price_tv);
    titleText = findViewById(R.id.title);
    remissionText = findViewById(R.id.tv_remession);
    contentView = findViewById(R.id.content_view);

    note1Text = findViewById(R.id.note_tv1);
    note2Text = findViewById(R.id.note_tv2);
    goodRemissionText = findViewById(R.id.tv_good_remession);

    WebSettings webSettings = webView.getSettings();
    // The item detail is server HTML loaded through loadData; JavaScript is enabled so scripts in
    // that markup can run.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // Wide viewport together with overview mode scales the HTML page to fit the screen width.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    // In the new-user flow the buy row becomes a "choose this" button, and onConfirm later takes
    // the confirm-dialog branch.
    if (freshManMode == 1) {
      balancePayText.setText("选这个");
    }
    requestBack();
  }

  @Override
  public void onClick(View v) {
    // Repeated taps within the utility's time window are dropped, so one tap opens only one
    // dialog.
    if (ClickUtils.isFastClick()) {
      return;
    }
    switch (v.getId()){
      case R.id.postage_ll:
        showDialogForPostage(R.layout.litemal_postage_dialog);
        break;
      case R.id.ll_balance_pay: {
        HashMap<String, String> attrs = com.lannevel.ss.analytics.ActionParams.buildParams(null, null,
          "m_litemall_sel_spec_window", null, null);
        attrs.put("goods_id", "" + goodId);
        attrs.put("goods_name", goodName);
        EventTracker.trackEvent("u_click_litemall_balance_buy", attrs);
        // The spec indexes are static on SkuDialog and outlive each dialog instance, so they and
        // the stale product are cleared before a fresh dialog opens.
        selectedProduct = null;
        SkuDialog.selectedSpec1Index = -1;
        SkuDialog.selectedSpec2Index = -1;
        skuDialog = SkuDialog.newInstance(goodItemData, freshManMode);
        skuDialog.show(getSupportFragmentManager(), "ChooseProductSKU");
        break;
      }
    }
  }

  @Override
  protected void initView() {
  }

  @Override
  protected String getPageId() {
    return "p_litemall_goods_detail";
  }
  
  /**
   * Builds a full-width sheet anchored to the bottom from the given layout; tapping outside it
   * closes it.
   */
  public void showDialogForPostage(int layoutId) {
    final Dialog dialog = new Dialog(this, R.style.BaseDialog);
    dialog.setContentView(layoutId);

    dialog.setCanceledOnTouchOutside(true);
    Window window = dialog.getWindow();
    // 设置尺寸
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    // 设置属性
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.AnimBottom);
    dialog.show();
  }

  @Override
  public void showLoading() {
    showProgress();
  }

  @Override
  public void refreshUI(GoodItemDetailInfo response) {
    // The response can arrive after the user has left the page, so finishing activities skip the
    // view updates.
    if (isFinishing()) {
      return;
    }
    contentView.setVisibility(View.VISIBLE);
    dismissProgress();
    // Any nonzero errno shows the empty view and hides the buy row, so the SKU dialog cannot be
    // opened without data.
    if (response.getErrno() != 0) {
      emptyView.setVisibility(View.VISIBLE);
      balancePayLayout.setVisibility(View.GONE);
      return;
    }
    goodItemData = response.getData();
    // Stores the item's tag in an application-wide static field, where other screens share it.
    SaisaiApplication.tag = goodItemData.getInfo().getTag();
    loadBanner(goodItemData.getInfo().getGallery());

    webView.loadData(goodItemData.getInfo().getDetail(), "text/html; charset=UTF-8", null);
    double counterPrice = goodItemData.getInfo().getCounterPrice();
    double retailPrice = goodItemData.getInfo().getRetailPrice();
    double retailMallCoin = goodItemData.getInfo().getRetailCoin();
    goodName = goodItemData.getInfo().getName();

    originalPriceText.setText(counterPrice + "");
    // Coin price is the item's coin value times the user's rate, truncated to int; e.g. 2.5 × 3 =
    // 7.5 is shown as "7".
    retailPriceText.setText(String.valueOf((int) (retailMallCoin * UserManager.getInstance().getMallCoinRate())));

    //显示可返现金额
    remissionText.setText("(返" + goodItemData.getInfo().getRemissionPrice() + "元)");
    goodRemissionText.setText("返" + goodItemData.getInfo().getRemissionPrice() + "元");
    remissionText.setVisibility(View.VISIBLE);

    // Subtracting zero leaves the value unchanged, so this only tests retailPrice > 0; 9.9 shows
    // "金币+9.9元", while 0 shows just "金币". Concatenating a double prints whole numbers as "10.0".
    if ((new BigDecimal(retailPrice).subtract(BigDecimal.ZERO)).doubleValue() > 0) {
      rmbPriceText.setText("金币+" + retailPrice + "元");
    } else {
      rmbPriceText.setText("金币" );
    }

    postagePriceText.setText("邮费：¥" + goodItemData.getInfo().getPostage() + "元");
    titleText.setText(goodName);

    String adTxt1 = goodItemData.getAd_text1();
    String adTxt2 = goodItemData.getAd_text2();
    note1Text.setText(adTxt1);
    note2Text.setText(adTxt2);

  }

  @Override
  public void showError() {
    dismissProgress();
  }

  @Override
  public void onSpecificationSelected(GoodItemDetailInfo.ValueList... specs) {
    // Specification picks made before the item has loaded are ignored; otherwise matching runs off
    // the main thread.
    if (goodItemData != null) {
      new ProductLookupTask().execute(specs);
    }
  }
  
 @Override
  public void onCancel() {
    selectedProduct = null;
  }
  
  @Override
  public void onConfirm() {
    // Null means no specification was picked yet, or the pick matched no product with stock left.
    if (selectedProduct == null) {
      Toast.makeText(this, "请先选择规格", Toast.LENGTH_SHORT).show();
      return;
    }
    chooseGoodInfo = new ChooseGoodInfo();
    int specCount = selectedProduct.getSpecifications().size();
    String[] arrCons = new String[specCount];
    for (int i = 0; i < selectedProduct.getSpecifications().size(); i++) {
      arrCons[i] = selectedProduct.getSpecifications().get(i);
    }
    chooseGoodInfo.setArrCon(arrCons);
    chooseGoodInfo.setMoney(selectedProduct.getPrice());
    chooseGoodInfo.setCoin(selectedProduct.getCoin());
    chooseGoodInfo.setBrief(goodItemData.getInfo().getBrief());
    chooseGoodInfo.setImgurl(selectedProduct.getUrl());
    chooseGoodInfo.setKeywords(goodItemData.getInfo().getKeywords());
    chooseGoodInfo.setProductId(selectedProduct.getId());
    chooseGoodInfo.setGoodId(goodId);

    chooseGoodInfo.setCounterPrice(goodItemData.getInfo().getCounterPrice());
    // Real cost adds postage to the product price, e.g. 20.0 + 6.0 = 26.0.
    chooseGoodInfo.setRealCost(selectedProduct.getPrice() + selectedProduct.getPostage());
    chooseGoodInfo.setRemissionPrice(selectedProduct.getRemissionPrice());
    chooseGoodInfo.setPostage(selectedProduct.getPostage());
    chooseGoodInfo.setName(goodItemData.getInfo().getName());
    
    // New-user mode confirms the choice through a dialog that calls back onGoodSelect; every other
    // mode goes straight to the order page with the item as an extra.
    if (freshManMode == 1) {
      EventTracker.trackEvent("u_click_choose_button");
      ConfirmChooseProductDialog.newInstance(chooseGoodInfo).show(getSupportFragmentManager(),
        "CONFIRM_CHOOSE_PRODUCT");
    } else {
      // 显示订单确认页面
      Intent intent = new Intent(this, LiteMallAddOrderActivity.class);
      intent.putExtra("ChooseGoodInfo", chooseGoodInfo);
      startActivity(intent);
    }
  }

  @Override
  public void onGoodSelect() {
    showProgress();
    // Same coin conversion as the detail price, but taken from the selected product's coin value.
    int coin = (int) (chooseGoodInfo.getCoin() * UserManager.getInstance().getMallCoinRate());
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("yid", UserManager.getInstance().getYid());
      jsonObject.put("app_version", SaisaiApplication.getVersionName());
      jsonObject.put("platform_name", "Android");
      jsonObject.put("product_info", JsonUtils.toJson(chooseGoodInfo));
      jsonObject.put("goods_coin", coin);
    } catch (JSONException e) {
      // A failed put is only logged, and the request is still sent with whatever fields were
      // added.
      e.printStackTrace();
    }
    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
    ApiClient.getInstance().apiService.sendGoodChoose(body).enqueue(new ResponseCallback() {
      @Override
      public void onSuccess(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          int code = jsonObject.optInt("code");
          // Code 1 counts as success: the guide flag is raised and, if the page is still open, the
          // user is sent to MainActivity and this page closes.
          if (code == 1) {
            SaisaiApplication.isShowGuide = true;
            if (!isFinishing()) {
              Intent intent = new Intent(LiteMallItemDetailActivity.this, MainActivity.class);
              startActivity(intent);

              HashMap<String ,Object> attrs = new HashMap<>();
              attrs.put("goods_id", chooseGoodInfo.getGoodId());
              attrs.put("goods_name", chooseGoodInfo.getName());
              EventTracker.trackEvent("u_click_choose_finish", attrs);
              dismissProgress();
              finish();
            }

          } else {
            dismissProgress();
            Toast.makeText(LiteMallItemDetailActivity.this, jsonObject.optString("message"),
              Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          dismissProgress();
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        // On failure the progress indicator is hidden and no message is shown.
        dismissProgress();
      }

    });
  }


  /**
   * Finds the product for the chosen specifications on a worker thread, then hands the result back
   * on the UI thread.
   */
  private class ProductLookupTask extends AsyncTask<ValueList, Void, ProductList> {

    @Override
    protected ProductList doInBackground(ValueList... specs) {
      return this.findMatchingProduct(specs);
    }

    /**
     * Handles only one or two specs and skips products whose number is 0 or less. With two specs
     * either order matches, so "red" and "L" match a product listed as ["L","red"]. If several
     * products match, the last one in the list wins.
     */
    protected ProductList findMatchingProduct(ValueList... specs) {
      List<ProductList> products = goodItemData.getProductList();
      ProductList foundProduct = null;
      int specNum = specs.length;
      for (ProductList p : products) {
        if (specNum == 1) {
          if (specs[0] != null && p.getNumber() > 0) {
            if (p.getSpecifications().get(0).equals(specs[0].getValue())) {
              foundProduct = p;
            }
          }
        }
        if (specNum == 2) {
          if (specs[0] != null && specs[1] != null && p.getNumber() > 0) {
            if ((p.getSpecifications().get(0).equals(specs[0].getValue())
              && p.getSpecifications().get(1).equals(specs[1].getValue()))
              || (p.getSpecifications().get(0).equals(specs[1].getValue())
              && p.getSpecifications().get(1).equals(specs[0].getValue()))) {
              foundProduct = p;
            }
          }
        }
      }
      // Null when nothing matches; onConfirm then asks the user to pick a specification first.
      return foundProduct;

    }

    @Override
    protected void onPostExecute(ProductList product) {
      super.onPostExecute(product);
      // The result replaces selectedProduct even when it is null, and it is pushed to the open
      // dialog so its display follows the pick.
      selectedProduct = product;
      skuDialog.updateProduct(selectedProduct);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the static spec indexes so the next detail page does not start with this page's
    // selection.
    SkuDialog.selectedSpec1Index = -1;
    SkuDialog.selectedSpec2Index = -1;
    if(webView != null) {
      webView.destroy();
    }
  }
}
