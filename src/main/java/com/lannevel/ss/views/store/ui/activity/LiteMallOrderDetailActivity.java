/*
 * Shows one mall order fetched by the id in the launching intent, and lets the user cancel it or
 * pay for it while its status is 101. onCreate binds every view and then calls loadOrderDetail,
 * which switches panels through updateViewStates, requests the detail, fills the views from the
 * JSON reply and sets the action buttons by orderStatus. The pay button sends a prepay request,
 * and payOrder turns the reply into a WeChat PayReq. Loading also writes the static fields
 * WXPayEntryActivity.realCost and remissionPrice, and paying writes SaisaiApplication.mAppOrder,
 * so those values outlive this screen.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ImageLoader;
import com.appbox.baseutils.Logger;
import com.appbox.http.ResponseCallback;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.views.saisai.express.ExpressActivity;
import com.lannevel.ss.wxapi.WXApiManager;
import com.lannevel.ss.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tendcloud.tenddata.Order;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LiteMallOrderDetailActivity extends BaseActivity {
    private TextView orderNum;
    private TextView orderStatus;
    private ImageView goodsImg;
    private TextView goodsName;
    private TextView goodsSpec;
    private TextView orderTime;
    private TextView actualPrice;
    private TextView coinPrice;
    private TextView diamondPrice;
    private View expressInfo;
    private TextView expressName;
    private TextView expressNum;
    private TextView consignee;
    private TextView phone;
    private TextView address;
    private TextView payOrderButton;
    private TextView cancelOrderButton;
    private View actionContent;
    LinearLayout container;
    private LinearLayout emptyView;
    private View loadingView;
    private TextView reloadBtn;
    private View netError;
    private View queryExpress;

    /**
     * -1 marks an intent with no order id; the value is sent as-is with every detail request.
     */
    private int orderId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra("orderId", -1);
        // finish only asks for the activity to close, so the rest of onCreate still runs and a
        // detail request is made with -1.
        if (orderId == -1) {
            Toast.makeText(LiteMallOrderDetailActivity.this, "订单信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
            finish();
        }

        setContentView(R.layout.litemall_layout_order_detail);

        findViewById(R.id.mail_home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderNum = findViewById(R.id.order_num);
        orderStatus = findViewById(R.id.order_status);

        goodsImg = findViewById(R.id.goods_img);
        goodsName = findViewById(R.id.goods_name);
        goodsSpec = findViewById(R.id.goods_spec);
        orderTime = findViewById(R.id.order_time);
        actualPrice = findViewById(R.id.actual_price);
        coinPrice = findViewById(R.id.coin_price);
        diamondPrice = findViewById(R.id.diamond_price);

        expressInfo = findViewById(R.id.express_info);
        expressName = findViewById(R.id.express_name);
        expressNum = findViewById(R.id.express_num);

        consignee = findViewById(R.id.consignee);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);

        actionContent = findViewById(R.id.action_content);
        cancelOrderButton = findViewById(R.id.cancel_order);
        payOrderButton = findViewById(R.id.pay_order);

        reloadBtn = findViewById(R.id.reload_btn);
        // Reload runs the whole load again, so every view and button listener is set again from
        // the fresh reply.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        netError = findViewById(R.id.net_error);

        container = findViewById(R.id.container);
        queryExpress = findViewById(R.id.query_express);

        loadOrderDetail();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected String getPageId() {
        return "p_litemall_order_detail";
    }

    private void loadOrderDetail() {
        // Only the loading panel is shown while the request is in flight; the content appears only
        // once the reply has been fully applied.
        updateViewStates(false, true, false, false);

        ApiClient.getInstance().apiService.getOrderDetail(UserManager.getInstance().getMallToken(), orderId).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Logger.log("getOrderDetail OnSucceed", response);
                    JSONObject responseJson = new JSONObject(response);
                    // Only the first element of orderGoods is shown; an empty or missing array
                    // throws and lands in the catch, which shows the network error panel.
                    final JSONObject orderInfo = responseJson.getJSONObject("data").getJSONObject("orderInfo");
                    JSONObject goods = responseJson.getJSONObject("data").getJSONArray("orderGoods").getJSONObject(0);

                    orderNum.setText(orderInfo.getString("orderSn"));
                    orderStatus.setText(orderInfo.getString("orderStatusText"));

                    ImageLoader.load(goodsImg, goods.getString("picUrl"), R.drawable.feed_default_bg);
                    goodsName.setText(goods.getString("goodsName"));
                    // The spec values are printed as raw JSON array text, so two values red and L
                    // appear as ["red","L"].
                    goodsSpec.setText(String.format(getString(R.string.lite_mall_order_spec), goods.getJSONArray("goodsSpecificationValues").toString()));
                    orderTime.setText(String.format(getString(R.string.lite_mall_order_time), orderInfo.getString("addTime")));

                    // Double.toString keeps one decimal for whole amounts: 12.5 shows as ¥12.5,
                    // and 10 shows as ¥10.0.
                    actualPrice.setText("¥" + Double.toString(orderInfo.getDouble("actualPrice")));

                    WXPayEntryActivity.realCost = orderInfo.getDouble("actualPrice");

                    if (SaisaiApplication.gameConfig != null && SaisaiApplication.gameConfig.getPrice_strategy() != null) {
                        // remissionPrice is realCost times return_rate, for example 20.0 * 0.1 =
                        // 2.0; when the config or strategy is null, the value left from an earlier
                        // order stays in place.
                        WXPayEntryActivity.remissionPrice = WXPayEntryActivity.realCost * SaisaiApplication.gameConfig.getPrice_strategy().getReturn_rate();
                    }

                    // The coin figure is orderCoin times the user's mall coin rate, for example 5
                    // * 100 shows 500.0.
                    coinPrice.setText(Double.toString(orderInfo.getDouble("orderCoin") * UserManager.getInstance().getMallCoinRate()));

                    diamondPrice.setText(Double.toString(orderInfo.getDouble("use_diamond")));


                    // optInt turns a missing or non-numeric status into -1, which falls to the
                    // last branch below and hides all actions.
                    final int orderStatus = orderInfo.optInt("orderStatus", -1);
                    // Orders in these states carry shipping details
                    if (orderStatus == 301 || orderStatus == 401 || orderStatus == 402) {
                        expressInfo.setVisibility(View.VISIBLE);
                        expressName.setText(String.format(getString(R.string.lite_mall_order_express_name), orderInfo.optString("expCode", "未知")));
                        expressNum.setText(String.format(getString(R.string.lite_mall_order_express_num), orderInfo.optString("expNo", "未知")));

                        // The listener holds this load's orderInfo, so the express query uses the
                        // code and number from the latest successful load.
                        queryExpress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExpressActivity.launchActivity(LiteMallOrderDetailActivity.this, orderInfo.optString("expCode", "未知"), orderInfo.optString("expNo", "未知"));
                            }
                        });
                    } else {
                        expressInfo.setVisibility(View.GONE);
                    }

                    // getString throws when a field is absent, so a reply without consignee,
                    // mobile or address shows the error panel instead of the content.
                    consignee.setText(String.format(getString(R.string.lite_mall_order_consignee), orderInfo.getString("consignee")));
                    phone.setText(String.format(getString(R.string.lite_mall_order_consignee_phone), orderInfo.getString("mobile")));
                    address.setText(String.format(getString(R.string.lite_mall_order_consignee_address), orderInfo.getString("address")));

                    // Each branch sets or clears both button listeners, so a reload after the
                    // status changes leaves no handler from an earlier state.
                    if (orderStatus == 101) {
                        actionContent.setVisibility(View.VISIBLE);
                        cancelOrderButton.setVisibility(View.VISIBLE);
                        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject params = new JSONObject();
                                // A failure here is swallowed, and the cancel request is still
                                // sent without orderId.
                                try {
                                    params.put("orderId", orderInfo.getInt("id"));
                                    params.put("appPay", true);
                                } catch (Exception e) {

                                }
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
                                ApiClient.getInstance().apiService.cancelOrder(UserManager.getInstance().getMallToken(), body).enqueue(new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Logger.log("cancelOrder OnSucceed", response);
                                        try {
                                            JSONObject responseJson = new JSONObject(response);
                                            // errno 0 is success and closes this screen; any other
                                            // value shows the server's errmsg and the screen stays
                                            // open.
                                            int errno = responseJson.getInt("errno");
                                            if (errno == 0) {
                                                Toast.makeText(LiteMallOrderDetailActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                String errmsg = responseJson.getString("errmsg");
                                                Toast.makeText(LiteMallOrderDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            // An unreadable reply shows the same message as a
                                            // network failure.
                                            Toast.makeText(LiteMallOrderDetailActivity.this, "订单取消失败，请联系客服", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        Logger.log("cancelOrder OnFailed", message);
                                        Toast.makeText(LiteMallOrderDetailActivity.this, "订单取消失败，请联系客服", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                        payOrderButton.setVisibility(View.VISIBLE);
                        payOrderButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject params = new JSONObject();
                                // Any exception in this block skips every later step, including
                                // mAppOrder. A null gameConfig or price strategy only leaves out
                                // bucket_id, as in the guarded read during load. The prepay request
                                // is still sent.
                                try {
                                    // The order line below depends on Math.round: 0.29 * 100 gives
                                    // 28.999999999999996 as a double, and a plain int cast would
                                    // give 28 cents where rounding gives 29.
                                    params.put("orderId", orderInfo.getInt("id"));
                                    params.put("appPay", true);
                                    params.put("payType", 1002);
                                    params.put("pay_from", "saisai_app");
                                    params.put("bucket_id", SaisaiApplication.getBucketId());
                                    // Amount in cents
                                    SaisaiApplication.mAppOrder = Order.createOrder(String.valueOf(orderInfo.getInt("id")), (int) Math.round(orderInfo.getDouble("actualPrice") * 100), "CNY");
                                } catch (Exception e) {

                                }
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());
                                ApiClient.getInstance().apiService.prepayOrder(UserManager.getInstance().getMallToken(), body).enqueue(new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Logger.log("PayDebug prepayOrder OnSucceed", response);
                                        // The raw reply goes to payOrder, which reads the signed
                                        // payment fields from its data object.
                                        payOrder(response);
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        Logger.log("PayDebug prepayOrder OnFailed", message);
                                        // A failed prepay request ends here; WeChat is never
                                        // called in this case.
                                        Toast.makeText(LiteMallOrderDetailActivity.this, "支付失败2", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    } else if (orderStatus == 301 || orderStatus == 401 || orderStatus == 402) {
                        // Orders in the shipping states keep the action area visible only for the
                        // express query, with pay and cancel hidden and unwired.
                        cancelOrderButton.setVisibility(View.GONE);
                        cancelOrderButton.setOnClickListener(null);
                        payOrderButton.setVisibility(View.GONE);
                        payOrderButton.setOnClickListener(null);
                        actionContent.setVisibility(View.VISIBLE);
                        queryExpress.setVisibility(View.VISIBLE);
                    } else {
                        // Any other status, including -1, hides the whole action area.
                        actionContent.setVisibility(View.GONE);
                        cancelOrderButton.setVisibility(View.GONE);
                        cancelOrderButton.setOnClickListener(null);
                        payOrderButton.setVisibility(View.GONE);
                        payOrderButton.setOnClickListener(null);
                    }
                    // The content is shown only after every field has been set; a throw partway
                    // through leaves it hidden behind the error panel.
                    updateViewStates(true, false, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LiteMallOrderDetailActivity.this, "订单信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // Parse errors reuse the network error panel, whose reload button runs the
                    // load again.
                    updateViewStates(false, false, false, true);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.log("getOrderDetail OnFailed", message);
                Toast.makeText(LiteMallOrderDetailActivity.this, "订单信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                updateViewStates(false, false, false, true);
            }
        });
    }

    /**
     * Copies the seven signed fields of the reply's data object into a PayReq and hands it to the
     * WeChat API. The payment outcome is not handled here. Any missing field throws before
     * sendReq, so nothing is sent and only the failure toast appears.
     */
    public void payOrder(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject data = responseJson.getJSONObject("data");
            PayReq payReq = new PayReq();
            payReq.appId = data.getString("appid");
            payReq.partnerId = data.getString("partnerid");
            payReq.prepayId = data.getString("prepayid");
            payReq.packageValue = data.getString("packageName");
            payReq.nonceStr = data.getString("noncestr");
            payReq.timeStamp = data.getString("timestamp");
            payReq.sign = data.getString("sign");
            WXApiManager.getInstance(this).getApi().sendReq(payReq);
            Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets each of the four panels on its own from its flag. The calls in this class pass one true
     * flag at a time, and none of them shows emptyView.
     */
    private void updateViewStates(boolean showContainer, boolean showLoading, boolean showEmptyView, boolean showNetError) {
        if (showContainer) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }

        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        if (showEmptyView) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (showNetError) {
            netError.setVisibility(View.VISIBLE);
        } else {
            netError.setVisibility(View.GONE);
        }
    }
}
