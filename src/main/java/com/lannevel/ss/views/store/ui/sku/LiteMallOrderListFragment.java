/*
 * Lists the user's mall orders of one type, passed in the fragment arguments, in a RecyclerView
 * inside a pull-to-refresh layout. onCreateView builds the list and starts the first fetch from
 * the order list API with the mall token. Pull-to-refresh fetches again, and load-more only ends
 * its spinner, since no paging is done. Each successful fetch replaces the shared orders list,
 * which the adapter reads by position. Rows offer an action by status: 101 starts payment and
 * passes the prepay response to the host activity, 301 confirms receipt and then reloads, and 301,
 * 401 and 402 also offer express tracking.
 */
package com.lannevel.ss.views.store.ui.sku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ImageLoader;
import com.appbox.baseutils.Logger;
import com.appbox.baseutils.PreferenceUtils;
import com.appbox.http.ResponseCallback;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseFragment;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.views.saisai.express.ExpressActivity;
import com.lannevel.ss.views.store.model.LiteMallOrder;
import com.lannevel.ss.views.store.ui.activity.LiteMallOrderDetailActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallUserOrderActivity;
import com.lannevel.ss.widgets.pulltorefresh.PullToRefreshLayout;
import com.lannevel.ss.widgets.pulltorefresh.RefreshListener;
import com.lannevel.ss.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.Order;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiteMallOrderListFragment extends BaseFragment implements RefreshListener {

    private PullToRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Stays -1 only if there are no arguments; Bundle.getInt returns 0 when the key is missing.
     * The value is sent as-is to getOrderList.
     */
    private int orderType = -1;
    /**
     * Replaced, not changed in place, by loadOrders, so each replacement must be followed by
     * notifyDataSetChanged before the adapter binds again.
     */
    private ArrayList<LiteMallOrder> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;

    /**
     * The type is stored under the "type" key that onCreate reads back.
     */
    public static LiteMallOrderListFragment newInstance(int type) {

        LiteMallOrderListFragment fragment = new LiteMallOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.litemall_order_list_fragment, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.list_content);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        orderAdapter = new OrderAdapter();
        recyclerView.setAdapter(orderAdapter);
        refreshLayout.setRefreshListener(this);
        // updateListVisibility ignores showLoading, so this hides the list and sets STATE_CONTENT
        // while the first fetch runs.
        updateListVisibility(false, true, false, false);
        loadOrders();
        return rootView;
    }

    /**
     * Fetches orders of orderType with the stored mall token. errno 0 replaces the list, errno 501
     * shows the empty state, and any other errno only stops the refresh and leaves the views as
     * they were.
     */
    public void loadOrders() {
        String token = UserManager.getInstance().getMallToken();
        ApiClient.getInstance().apiService.getOrderList(token,
                orderType).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String strMessage) {
                dismissProgress();
                refreshLayout.finishRefresh();
                Logger.log("getOrderList type" + orderType + "===result===" + strMessage);
                try {
                    JSONObject response = new JSONObject(strMessage);
                    if (response.getInt("errno") == 0) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray listArr = data.getJSONArray("data");
                        ArrayList<LiteMallOrder> newOrders = new ArrayList<>();
                        // org.json's getJSONArray throws rather than returning null when "data" is
                        // missing, so that case lands in the catch below.
                        if (listArr != null && listArr.length() > 0) {
                            updateListVisibility(true, false, false, false);
                        } else {
                            updateListVisibility(false, false, true, false);
                        }
                        // Rows that fromJson returns as null are dropped. Example: 3 entries with
                        // one null give 2 orders and STATE_CONTENT. If all 3 are null, the list is
                        // empty and the branch below overrides the content state set a few lines
                        // up.
                        for (int i = 0; i < listArr.length(); i++) {
                            LiteMallOrder o = LiteMallOrder.fromJson(listArr.getJSONObject(i));
                            if (o != null) {
                                newOrders.add(o);
                            }
                        }
                        orders = newOrders;
                        if (orders.size() > 0) {
                            orderAdapter.notifyDataSetChanged();
                            refreshLayout.setState(PullToRefreshLayout.STATE_CONTENT);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            // 当前状态下面没有订单
                            orderAdapter.notifyDataSetChanged();
                            refreshLayout.setState(PullToRefreshLayout.STATE_EMPTY);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (response.getInt("errno") == 501) {
                        recyclerView.setVisibility(View.GONE);
                        refreshLayout.setState(PullToRefreshLayout.STATE_EMPTY);
                        UserManager.getInstance().clearUserData();
                        PreferenceUtils.putString("file_user_data", "key_force_refresh_mall_token", "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshLayout.setState(PullToRefreshLayout.STATE_EMPTY);
                    recyclerView.setVisibility(View.GONE);
                    updateListVisibility(false, false, false, true);
                }
            }

            @Override
            public void onFailure(int code, String strMessage) {
                refreshLayout.finishRefresh();
                Logger.log("getOrderList type" + orderType + "===result===" + strMessage);
                refreshLayout.setState(PullToRefreshLayout.STATE_EMPTY);
                recyclerView.setVisibility(View.GONE);
                updateListVisibility(false, false, false, true);
            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void refresh() {
        loadOrders();
    }

    @Override
    public void loadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Shows the recycler when showContent is set. The refresh layout goes to STATE_EMPTY when
     * showEmpty or showFailed is set, otherwise to STATE_CONTENT.
     */
    private void updateListVisibility(boolean showContent, boolean showLoading, boolean showEmpty, boolean showFailed) {
        if (showContent) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        if (showEmpty || showFailed) {
            refreshLayout.setState(PullToRefreshLayout.STATE_EMPTY);
        } else {
            refreshLayout.setState(PullToRefreshLayout.STATE_CONTENT);
        }
    }

    class OrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.litemall_view_order_list_item, parent, false);
            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OrderViewHolder holder, final int position) {
            final LiteMallOrder order = orders.get(position);
            // The divider is hidden only on the last row.
            holder.divider.setVisibility(position != orders.size() - 1 ? View.VISIBLE : View.GONE);
            holder.goodsName.setText(order.getGoods_name());
            holder.goodsPrice.setText("¥" + order.getActualPrice());
            holder.goodsSpec.setText("规格：" + order.getSpecStr());
            holder.orderStatus.setText(order.getOrderStatusText());

            ImageLoader.load(holder.goodsImage, order.getPic_url(), R.drawable.feed_default_bg);
            // Statuses 301, 401 and 402 show the tracking button, which opens ExpressActivity with
            // the order's express code and number. The else branch hides it on recycled rows.
            if (order.getOrderStatus() == 301 || order.getOrderStatus() == 401 || order.getOrderStatus() == 402) {
                holder.queryExpress.setVisibility(View.VISIBLE);
                holder.queryExpress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpressActivity.launchActivity(getActivity(), order.getExpCode(), order.getExpNo());
                    }
                });
            } else {
                holder.queryExpress.setVisibility(View.GONE);
            }

            // Status 101 shows the pay expiry time and a pay button that tracks the click, sets
            // the pay result amounts, then requests a prepay for this order.
            if (order.getOrderStatus() == 101) {
                holder.orderAction.setVisibility(View.VISIBLE);
                holder.payExpireTime.setText(order.getPay_expire_time());
                holder.payExpireContent.setVisibility(View.VISIBLE);
                holder.orderAction.setText("去付款");
                holder.orderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> extraData = new HashMap<>();
                        extraData.put("goods_name", order.getGoods_name());
                        extraData.put("order_id", order.getOrderNum());
                        EventTracker.trackEvent("u_click_litemall_goto_pay", extraData);
                        // the pay result screen shows the amounts of the row being paid
                        if (SaisaiApplication.gameConfig != null && SaisaiApplication.gameConfig.getPrice_strategy() != null) {
                            // Example: a return rate of 0.1 and an actual price of 50.0 give a
                            // remissionPrice of 5.0. Both values are static fields set before the
                            // prepay request is sent.
                            WXPayEntryActivity.remissionPrice = SaisaiApplication.gameConfig.getPrice_strategy().getReturn_rate() * order.getActualPrice();
                        }
                        WXPayEntryActivity.realCost = order.getActualPrice();
                        JSONObject orderPay = new JSONObject();
                        try {
                            // If anything in this block throws, the catch ignores it. prepayOrder
                            // is still sent with the fields put before the throw, and mAppOrder
                            // keeps its earlier value. Without a config or price strategy only
                            // bucket_id is left out.
                            orderPay.put("orderId", order.getId());
                            orderPay.put("appPay", true);
                            orderPay.put("payType", 1002);
                            orderPay.put("pay_from", "saisai_app");
                            orderPay.put("bucket_id", SaisaiApplication.getBucketId());
                            // 金额以分为单位
                            SaisaiApplication.mAppOrder = Order.createOrder(String.valueOf(order.getId()), (int) Math.round(order.getActualPrice() * 100), "CNY");
                        } catch (Exception e) {

                        }
                        // The JSON is sent as the request body. If the try block failed early, it
                        // holds only the fields put before the failure.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), orderPay.toString());
                        ApiClient.getInstance().apiService.prepayOrder(UserManager.getInstance().getMallToken(),
                                body
                        ).enqueue(new ResponseCallback() {
                            @Override
                            public void onSuccess(String strMessage) {
                                // The host activity must be a LiteMallUserOrderActivity; it is
                                // handed the raw prepay response, unless the user has left it.
                                Logger.log("PayDebug prepayOrder OnSucceed", strMessage);
                                if (getActivity() != null) {
                                    ((LiteMallUserOrderActivity) getActivity()).payOrder(strMessage);
                                }
                            }

                            @Override
                            public void onFailure(int code, String strMessage) {
                                Logger.log("PayDebug prepayOrder OnFailed", strMessage);
                                if (getActivity() != null) {
                                    // The toast is only shown while the fragment is still attached
                                    // to an activity.
                                    Toast.makeText(getActivity(), "支付失败2", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            } else if (order.getOrderStatus() == 301) {
                holder.payExpireContent.setVisibility(View.GONE);
                holder.orderAction.setVisibility(View.VISIBLE);
                holder.orderAction.setText("确认收货");
                holder.orderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject postData = new JSONObject();
                        try {
                            // If this put throws, the catch swallows it and an empty JSON object
                            // is posted.
                            postData.put("orderId", order.getId());
                        } catch (Exception e) {

                        }
                        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), postData.toString());
                        ApiClient.getInstance().apiService.confirmOrder(UserManager.getInstance().getMallToken(),
                                body
                        ).enqueue(new ResponseCallback() {
                            @Override
                            public void onSuccess(String strMessage) {
                                // Any success callback, whatever its body, hides the list and
                                // fetches again, so the row picks up its new status.
                                updateListVisibility(false, true, false, false);
                                loadOrders();
                                Logger.log("orderConfirm OnSucceed", strMessage);
                            }

                            @Override
                            public void onFailure(int code, String strMessage) {
                                // A failed confirmation is only logged; the row keeps its button.
                                Logger.log("orderConfirm OnFailed", strMessage);
                            }
                        });
                    }
                });
            } else {
                // Clearing the text and the listener keeps a recycled holder from a 101 or 301 row
                // from carrying over its old action.
                holder.payExpireContent.setVisibility(View.GONE);
                holder.orderAction.setText("");
                holder.orderAction.setVisibility(View.GONE);
                holder.orderAction.setOnClickListener(null);
            }

            holder.orderNum.setText(order.getOrderNum());
            // Tapping anywhere on the row opens the detail screen with the order id as the
            // "orderId" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderDetail = new Intent(getActivity(), LiteMallOrderDetailActivity.class);
                    orderDetail.putExtra("orderId", order.getId());
                    startActivity(orderDetail);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    /**
     * Looks up each row's views once per inflated item, so onBindViewHolder does not repeat
     * findViewById for every bind.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNum;
        TextView orderStatus;
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsSpec;
        TextView goodsPrice;
        TextView orderAction;
        View payExpireContent;
        View divider;
        TextView payExpireTime;
        View queryExpress;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNum = itemView.findViewById(R.id.order_num);
            orderStatus = itemView.findViewById(R.id.order_status);
            goodsImage = itemView.findViewById(R.id.goods_img);
            goodsName = itemView.findViewById(R.id.goods_name);
            goodsSpec = itemView.findViewById(R.id.goods_spec);
            goodsPrice = itemView.findViewById(R.id.goods_price);
            orderAction = itemView.findViewById(R.id.order_action);
            payExpireContent = itemView.findViewById(R.id.pay_expire_content);
            divider = itemView.findViewById(R.id.line);
            payExpireTime = itemView.findViewById(R.id.pay_expire_time);
            queryExpress = itemView.findViewById(R.id.query_express);
        }
    }
}
