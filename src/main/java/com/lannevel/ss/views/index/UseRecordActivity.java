package com.lannevel.ss.views.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.adapter.UseRecordAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.views.store.model.UseRecordInfo;
import com.lannevel.ss.widgets.pulltorefresh.PullToRefreshLayout;
import com.lannevel.ss.widgets.pulltorefresh.RefreshListener;

import java.util.List;

/**
 * Paged list of records for the type passed in the TYPE extra. Pages count from 1: page 1 replaces
 * the list, later pages append to it.
 */
public class UseRecordActivity extends BaseActivity implements UseRecordContract.UseRecordView, RefreshListener {

    private UseRecordAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private RecyclerView recordList;
    private TextView titleView;
    private int page = 1;
    private String type;
    private UseRecordContract.UseRecordPresenter presenter;

    /**
     * type is forwarded unchanged to the presenter; the receive dialogs pass "coin", "diamond" or
     * "access_ticket".
     */
    public static void launchActivity(Context context, String type) {
        context.startActivity(new Intent(context, UseRecordActivity.class).putExtra("TYPE", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_record);
        // initView creates the adapter that bindViews binds, so it must run first.
        // refreshLayout and the bound adapter exist only after both calls, and the view callbacks
        // use them.
        initView();
        bindViews();
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.pl_container);
        recordList = findViewById(R.id.rv_record);
        refreshLayout.setRefreshListener(this);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(adapter);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("使用记录");
    }

    @Override
    protected void initView() {
        requestBack();
        type = getIntent().getStringExtra("TYPE");
        presenter = new UseRecordPresenter(this);
        showProgress();
        presenter.loadRecords(type, page);
        adapter = new UseRecordAdapter(this);
    }

    @Override
    public void showError() {
        dismissProgress();
        // Only the first page switches the layout to STATE_NO_NETWORK; a failed later page keeps
        // the rows already shown, and the next load-more asks for it again.
        if (page == 1) {
            refreshLayout.setState(PullToRefreshLayout.STATE_NO_NETWORK);
        } else {
            page--;
        }
        // Both finish calls run whichever gesture was in progress, so neither indicator stays
        // active.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadRecords(List<UseRecordInfo.UseRecordItem> items) {
        dismissProgress();
        if (page == 1) {
            // items is still handed to setRecords when it is null or empty.
            if (items == null || items.size() == 0) {
                refreshLayout.setState(PullToRefreshLayout.STATE_NO_NETWORK);
            }
            adapter.setRecords(items);
        } else {
            adapter.addRecords(items);
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void refresh() {
        page = 1;
        presenter.loadRecords(type, page);
    }

    @Override
    public void loadMore() {
        // Incremented before the request; after two load-mores page is 3, unless one failed.
        page++;
        presenter.loadRecords(type, page);
    }

    @Override
    protected String getPageId() {
        return "p_use_record";
    }

    public void showLoading() {}

}
