/*
 * Store page with catalog tabs, coin and diamond balances, an order button and an offline notice.
 * onCreate builds the presenter, starts the catalog request and registers a connectivity receiver
 * on the activity, which onDestroy unregisters. Each successful catalog reply rebuilds the tabs,
 * with one GoodsFragment per catalog behind a leading hot tab. onResume reloads balances for
 * logged-in users, and a regained connection while the page is visible reloads the catalogs and
 * hides the notice.
 */
package com.lannevel.ss.views.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.adapter.CatalogPagerAdapter;
import com.lannevel.ss.base.BaseFragment;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.views.saisai.model.UserInfo;
import com.lannevel.ss.views.store.model.CatalogListInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallUserOrderActivity;
import com.lannevel.stat.boxtracker.payload.NetworkState;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment implements StoreContract.StoreView {

    private StoreContract.StorePresenter presenter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView diamondText;
    private TextView coinText;

    private CatalogPagerAdapter pagerAdapter;
    /**
     * Cleared and refilled on each successful catalog reply; it is handed to the pager adapter
     * together with the catalog list, index for index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View orderButton;

    private View errorView;

    public StoreFragment() {
    }

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StorePresenterImpl(this);
        presenter.execute();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onCreate and removed in onDestroy, so each instance registers once and
        // unregisters once.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, null);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.container);
        diamondText = view.findViewById(R.id.tv_diamond);
        coinText = view.findViewById(R.id.tv_coin_num);
        errorView = view.findViewById(R.id.ll_error);
        // The notice is shown when offline at creation; only the receiver hides it again.
        if(!NetworkState.isConnected(getActivity())){
            errorView.setVisibility(View.VISIBLE);
        }

        orderButton = view.findViewById(R.id.goto_order_activity);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                //直接判断网络状态，不走广播
                if (!NetworkState.isConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络无连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), LiteMallUserOrderActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLoggedIn()) {
            // Balances are refreshed on every resume, but only for a logged-in user.
            presenter.loadUserInfo();
        }
    }

    @Override
    public void showCatalogs(CatalogListInfo info) {
        if(getActivity() == null || getActivity().isFinishing() || info == null){
            return;
        }
        // errno 0 means success; any other value leaves the current tabs in place.
        if(info.getErrno() == 0) {
            List<CatalogListInfo.CatalogItem> categoryList = info.getData().getCategoryList();
            CatalogListInfo.CatalogItem data = new CatalogListInfo.CatalogItem("-1", "精选");
            // The hot tab with id "-1" is put into the reply's own list at index 0, so tab titles
            // and fragments stay aligned. For example, catalogs [A, B] give tabs 精选, A, B, backed
            // by fragments for "-1", A's id and B's id.
            categoryList.add(0, data);
            fragments.clear();
            for (int i = 0; i < categoryList.size(); i++) {
                CatalogListInfo.CatalogItem item = categoryList.get(i);
                fragments.add(GoodsFragment.newInstance(item.getId()));
            }
            // A new adapter on the child fragment manager replaces any earlier one, and
            // setupWithViewPager rebuilds the tabs from it.
            pagerAdapter = new CatalogPagerAdapter(getChildFragmentManager(), fragments, categoryList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void showUserInfo(UserInfo info) {
        if(getActivity() == null || getActivity().isFinishing() || info == null){
            return;
        }
        // Code 1 shows the balances with their units, so a coin balance of 120 shows "120金币"; any
        // other code shows 0 for both.
        if(info.getCode() == 1) {
            coinText.setText(info.getData().getUser_info().getCoin_balance() + "金币");
            diamondText.setText(info.getData().getUser_info().getDiamond_balance() + "钻石");
        }else {
            coinText.setText("0"  + "金币");
            diamondText.setText("0"  + "钻石");
        }
    }


    @Override
    public void showError() {

    }

    @Override
    protected String getPageId() {
        return "p_store";
    }


    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored while the fragment is not visible, including any that arrive
            // while it is still being created.
            if(isVisible() == false){
                return;
            }
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Only a regained connection acts; losing it neither shows the notice nor clears
                // data.
                if(NetworkState.isConnected(getActivity())){
                    presenter.execute();
                    errorView.setVisibility(View.GONE);
                }
            }
        }
    };
}
