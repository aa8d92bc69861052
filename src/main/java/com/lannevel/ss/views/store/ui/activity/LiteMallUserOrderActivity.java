/*
 * Shows the user's mall orders in four tabs, each a LiteMallOrderListFragment created with its tab
 * position plus one. The pager adapter stores every fragment it creates or restores in
 * fragmentCache by position. onResume uses that cache on every resume after the first to call
 * loadOrders on each fragment that is added. The header button opens the customer-service chat
 * with the user's profile when one exists, and payOrder turns a server response into a WeChat Pay
 * request.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.Logger;
import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.MeiqiaImageLoader;
import com.lannevel.ss.views.store.ui.sku.LiteMallOrderListFragment;
import com.lannevel.ss.wxapi.WXApiManager;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;

import org.json.JSONObject;

public class LiteMallUserOrderActivity extends BaseActivity {

    private TextView titleView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    private ImageView queryButton;
    /**
     * The array length sets the tab count and the onResume loop bound; adding a title adds a tab
     * whose fragment gets status position + 1.
     */
    private String[] tabTitles = new String[]{"待付款", "待发货", "待收货", "已完成"};

    /**
     * The first onResume follows onCreate and is skipped; each later resume, such as returning
     * from another screen, reloads every added tab.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_user_order_activity);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的订单");
        viewPager = findViewById(R.id.order_pager);
        tabLayout = findViewById(R.id.order_indicator);

        // Keeps one page on each side alive; pages further away can be destroyed by
        // FragmentStatePagerAdapter while their cache entries stay, which is why onResume checks
        // isAdded.
        viewPager.setOffscreenPageLimit(1);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab labels come from getPageTitle, so they follow tabTitles.
        tabLayout.setupWithViewPager(viewPager);

        queryButton = findViewById(R.id.iv_start_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.设置自定义图片加载器
                MQImage.setImageLoader(new MeiqiaImageLoader());
                //2.打开客服会话界面
                HashMap<String, String> clientInfo = new HashMap<>();
                // Without user info, the chat opens with an empty client map.
                if (UserManager.getInstance().getUserInfo() != null) {
                    clientInfo.put("name", UserManager.getInstance().getUserInfo().getNick_name());
                    clientInfo.put("avatar", UserManager.getInstance().getUserInfo().getHeadimg());
                    // Gender code 1 gives "男"; any other value gives "女".
                    clientInfo.put("gender", UserManager.getInstance().getUserInfo().getGender() == 1 ? "男" : "女");
                }
                Intent intent = new MQIntentBuilder(LiteMallUserOrderActivity.this).setClientInfo(clientInfo).build();
                startActivity(intent);
            }
        });

        initView();

    }

    /**
     * Fragments are keyed by tab position. getItem returns the cached instance, so onResume
     * reaches the fragments the pager shows, restored ones included.
     */
    private HashMap<Integer, LiteMallOrderListFragment> fragmentCache = new HashMap<>();

    @Override
    protected void initView() {
        requestBack();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any exception while refreshing is printed and swallowed, so firstResume is still cleared
        // below.
        try {
            if (pagerAdapter != null && !firstResume) {
                for (int i = 0; i < tabTitles.length; i++) {
                    Logger.log("refresh_debug_index", "" + i);
                    // getItem returns the cached fragment, or creates and caches a new one that is
                    // not yet added, which the isAdded check then skips.
                    LiteMallOrderListFragment fragment = (LiteMallOrderListFragment) pagerAdapter.getItem(i);
                    if (fragment != null && fragment.isAdded()) {
                        Logger.log("refresh_debug_fragment_get");
                        fragment.loadOrders();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        firstResume = false;
    }


    /**
     * Needs errno 0 and a "data" object whose appid, partnerid, prepayid, packageName, noncestr,
     * timestamp and sign are read as strings into a PayReq. A non-zero errno shows the server's
     * errmsg; bad JSON or any missing key is caught and shows a payment failure toast.
     */
    public void payOrder(String resultString) {
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            if (jsonObject.getInt("errno") == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                PayReq req = new PayReq();
                req.appId = dataObject.getString("appid");
                req.partnerId = dataObject.getString("partnerid");
                req.prepayId = dataObject.getString("prepayid");
                // The response key is "packageName" even though it fills packageValue.
                req.packageValue = dataObject.getString("packageName");
                req.nonceStr = dataObject.getString("noncestr");
                req.timeStamp = dataObject.getString("timestamp");
                req.sign = dataObject.getString("sign");
                WXApiManager.getInstance(this).getApi().sendReq(req);
                Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getPageId() {
        return "p_litemall_user_order";
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Cache hits keep repeated getItem calls from onResume returning one fragment per tab
            // instead of new ones.
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            }
            // Position 0 becomes status 1, up to position 3 becoming status 4.
            LiteMallOrderListFragment fragment = LiteMallOrderListFragment.newInstance(position + 1);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation the pager hands back restored fragments that getItem never made.
            LiteMallOrderListFragment fragment = (LiteMallOrderListFragment) super.instantiateItem(container, position);
            // Overwrites any entry getItem made, so the cache always holds the instance the pager
            // is actually showing.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
