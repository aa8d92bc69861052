/*
 * Page showing one catalog's goods in a two-column grid with pull to refresh. Once the view
 * exists, it asks for the game config first when UserManager holds no mall strategy, and otherwise
 * loads the goods at once. A config reply, good or bad, is followed by presenter.execute. List
 * replies fill the adapter and stop the spinner, while a failed request sets STATE_FAILED and then
 * calls onNeedLogin, which runs execute again.
 */
package com.lannevel.ss.views.store;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbox.baseutils.NetworkUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.adapter.GoodListAdapter;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.views.store.model.HotGoodListInfo;
import com.lannevel.ss.widgets.pulltorefresh.PullToRefreshLayout;
import com.lannevel.ss.widgets.pulltorefresh.RefreshListener;

public class GoodsFragment extends Fragment implements GoodsContract.GoodsView, RefreshListener {

    private RecyclerView goodsList;
    private PullToRefreshLayout refreshLayout;
    private GoodListAdapter adapter;
    private GoodsContract.GoodsPresenter presenter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * "-1" makes the presenter load the hot list instead of a catalog.
     */
    private String catalogId;

    public static GoodsFragment newInstance(String catalogId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putString("catalogId", catalogId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, and catalogId then
     * comes back from the arguments.
     */
    public GoodsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catalogId = getArguments().getString("catalogId");
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // There is one presenter per fragment, bound to this fragment's catalog for its whole
        // life.
        presenter = new GoodsPresenterImpl(this, catalogId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, null);
        goodsList = view.findViewById(R.id.good_list_view);
        refreshLayout = view.findViewById(R.id.pl_container);
        adapter = new GoodListAdapter(getActivity());

        goodsList.setLayoutManager(layoutManager);

        goodsList.setAdapter(adapter);

        // Every item gets a 5dp left and top gap; items at odd adapter positions, the right column
        // of the two-column grid, also get a 5dp right gap. Position 3 gives 3 % 2 = 1 and gets
        // the gap; position 2 does not.
        goodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = (int) getResources().getDimension(R.dimen.dp_5);
                outRect.bottom = 0;
                outRect.top = (int) getResources().getDimension(R.dimen.dp_5);

                if((parent.getChildAdapterPosition(view)) % 2 != 0){
                    outRect.right = (int) getResources().getDimension(R.dimen.dp_5);
                }
            }
        });

        view.findViewById(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item without a smooth scroll.
                goodsList.scrollToPosition(0);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setRefreshListener(this);
        // With no network only STATE_NO_NETWORK is set and nothing is requested. A pull to refresh
        // calls execute later.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            refreshLayout.setState(PullToRefreshLayout.STATE_NO_NETWORK);
        }else {
            // With no mall strategy stored, config is fetched first, because the list requests
            // pass that strategy and onGameConfigLoaded saves a new one before calling execute.
            if(TextUtils.isEmpty(UserManager.getInstance().getMallStrategy())){
                presenter.loadGameConfig();
            }else {
                presenter.execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGoodListLoaded(GoodListInfo info) {
        // Replies can arrive after the fragment has left its activity; they are dropped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With no data, the adapter keeps its old goods, but the spinner still stops.
        if (info.getData() != null) {
            adapter.setGoods(info.getData().getGoodsList());
        }

        refreshLayout.finishRefresh();
    }

    @Override
    public void onHotGoodListLoaded(HotGoodListInfo info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (info.getData() != null) {
            adapter.setGoods(info.getData().getHotGoodsList());
        }

        refreshLayout.finishRefresh();
    }

    @Override
    public void onGameConfigLoaded(GameConfigInfo info) {
        // Only code 1 with data replaces SaisaiApplication.gameConfig and saves the price strategy
        // under file_user_data / key_mall_strategy; any other reply keeps the old values.
        if (info.getCode() == 1 && info.getData() != null) {
            SaisaiApplication.gameConfig = info.getData();
            PreferenceUtils.putString(
                    "file_user_data",
                    "key_mall_strategy",
                    SaisaiApplication.gameConfig.getPrice_strategy().getStrategy());
        }
        // Goods load whether or not the config update took place.
        presenter.execute();
    }

    @Override
    public void onLoadFailed() {
        // STATE_FAILED marks a failed load. The refresh spinner is stopped as well.
        refreshLayout.setState(PullToRefreshLayout.STATE_FAILED);
        refreshLayout.finishRefresh();
    }

    @Override
    public void refresh() {
        // A pull refreshes only the goods, not the config.
        presenter.execute();
    }

    @Override
    public void loadMore() {
        // There is no paging, so a load-more gesture is ended at once.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onNeedLogin() {
        // Each failed request in the presenter ends here, so it is followed by a new execute.
        presenter.execute();
    }
}
