/*
 * Shows a two-column grid of free products and reloads it when the network comes back. onCreate
 * calls initView before findViews, so the presenter is created, the first fetch is enqueued and
 * the connectivity receiver is registered before the views and adapter are bound. The presenter
 * reports back through loadProductList, which either fills ChooseGoodAdapter or puts the
 * pull-to-refresh layout into STATE_FAILED. Pull-to-refresh and load-more gestures are ended at
 * once without fetching again.
 */
package com.lannevel.ss.views.activities.freshman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.adapter.ChooseGoodAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.store.model.GoodListInfo;
import com.lannevel.ss.widgets.pulltorefresh.PullToRefreshLayout;
import com.lannevel.ss.widgets.pulltorefresh.RefreshListener;
import com.lannevel.stat.boxtracker.payload.NetworkState;

public class ChooseProductActivity extends BaseActivity implements ProductContract.ProductView, RefreshListener {

	private RecyclerView goodList;
	private TextView titleView;
	private ChooseGoodAdapter goodsAdapter;
	private ProductContract.ProductPresenter presenter;
	private PullToRefreshLayout refreshLayout;

	/**
	 * Static entry point, called from the tips dialog; the intent carries no extras.
	 */
	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, ChooseProductActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_product);
		initView();
		findViews();
	}

	@Override
	protected String getPageId() {
		return "p_choose_product";
	}

	private void findViews() {
		titleView = findViewById(R.id.tv_title);
		titleView.setText("选择免费奖品");
		refreshLayout = findViewById(R.id.container);
		refreshLayout.setRefreshListener(this);
		goodList = findViewById(R.id.rv_good_list);
		goodList.setLayoutManager(new GridLayoutManager(this, 2));
		// Every cell gets 10dp left and top and no bottom gap, and only odd adapter positions, the
		// right column of a two-span grid, also get 10dp on the right. For position 3 that is
		// left, top and right; for position 2 only left and top.
		goodList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);

				outRect.left = CommonUtils.dpToPx(ChooseProductActivity.this, 10);
				outRect.bottom = 0;
				outRect.top = CommonUtils.dpToPx(ChooseProductActivity.this, 10);
				int position = parent.getChildAdapterPosition(view);
				if ((position % 2) != 0) {
					outRect.right = CommonUtils.dpToPx(ChooseProductActivity.this, 10);
				}
			}
		});
		goodsAdapter = new ChooseGoodAdapter(this);
		goodList.setAdapter(goodsAdapter);
	}

	@Override
	protected void initView() {
		requestBack();
		presenter = new ProductPresenterImpl(this);
		// Fetches and shows the progress indicator only when a connection exists now; otherwise
		// the first load waits for the connectivity receiver.
		if (NetworkState.isConnected(this)) {
			presenter.fetchProductList();
			showProgress();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so it stays active for the whole life of
		// the activity.
		this.registerReceiver(connectivityReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}

			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (NetworkState.isConnected(ChooseProductActivity.this)) {
					// Resets the refresh layout to STATE_CONTENT before refetching on reconnect.
					refreshLayout.setState(PullToRefreshLayout.STATE_CONTENT);
					presenter.fetchProductList();
				}
			}
		}
	};

	public void showLoading() {

	}

	@Override
	public void loadProductList(GoodListInfo goodListInfo) {
		dismissProgress();
		// A null parse result or a non-zero errno shows STATE_FAILED; on errno 0, getData() is taken
		// as non-null.
		if (goodListInfo == null || goodListInfo.getErrno() != 0) {
			refreshLayout.setState(PullToRefreshLayout.STATE_FAILED);
		} else {
			goodsAdapter.setGoods(goodListInfo.getData().getGoodsList());
		}
	}

	public void showError() {

	}

	@Override
	public void refresh() {
		refreshLayout.finishRefresh();
	}

	@Override
	public void loadMore() {
		refreshLayout.finishLoadMore();
	}
}
