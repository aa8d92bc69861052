/*
 * Shows the courier tracking traces for one shipment. launchActivity passes the company code and
 * tracking number as extras. initView reads them, creates the presenter and sends the query, and
 * the presenter answers through loadExpressInfo or showError. A reply with code 1 and a non-empty
 * trace list is reversed and bound to the list. Any other reply, or a failed request, hides the
 * list and shows the empty view.
 */
package com.lannevel.ss.views.saisai.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.adapter.ExpressTracesAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.views.saisai.model.ExpressInfo;

import java.util.Collections;

public class ExpressActivity extends BaseActivity implements ExpressContract.ExpressView {

    private ExpressContract.ExpressPresenter presenter;
    private String expNo, expCode;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView titleView;

    public static void launchActivity(Context context, String expCode, String expNo) {
        // The extra keys "expCode" and "expNo" must match the ones initView reads; a missing extra
        // reaches the presenter as null.
        context.startActivity(new Intent(context, ExpressActivity.class).putExtra("expCode", expCode).putExtra("expNo", expNo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        initView();
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        expNo = getIntent().getStringExtra("expNo");
        expCode = getIntent().getStringExtra("expCode");
        presenter = new ExpressPresenterImpl(this);
        // The query goes out before the title and progress indicator are set up, but its answer
        // comes back through a callback. Both answer paths call dismissProgress.
        presenter.requestExpress(expCode, expNo);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("物流查询");
        requestBack();
        showProgress();
    }

    @Override
    public void showError() {
        dismissProgress();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showLoading() {

    }

    @Override
    public void loadExpressInfo(ExpressInfo express) {
        // Only code 1 together with non-null data and at least one trace fills the list. Any other
        // code, null data or an empty or null trace list goes to the empty view.
        if (express.getCode() == 1 && express.getData() != null && express.getData().getTraces() != null && express.getData().getTraces().size() > 0) {
            // Reverses the response's own list in place, so the adapter gets the entries in the
            // opposite order to the reply, for example [a, b, c] becomes [c, b, a].
            Collections.reverse(express.getData().getTraces());
            ExpressTracesAdapter adapter = new ExpressTracesAdapter(this, express.getData().getTraces());
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Runs on both branches, so the progress indicator is dismissed whether or not traces were
        // shown.
        dismissProgress();
    }

    @Override
    protected String getPageId() {
        return "p_express";
    }
}
