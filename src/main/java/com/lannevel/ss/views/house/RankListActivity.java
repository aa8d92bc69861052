/*
 * Shows the full ranking for one room, along with the current user's own rank and score. The
 * header is filled at once from the current user's profile. The room id from the ROOM_ID extra
 * goes to a new presenter, whose result arrives in loadRankList. Each successful result gets a new
 * adapter over the returned ranks, and the progress indicator is dismissed whether the request
 * succeeded or not.
 */
package com.lannevel.ss.views.house;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.adapter.RankListAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.views.house.model.RankListInfo;

public class RankListActivity extends BaseActivity implements RankListContract.RankListView {
    private RankListContract.RankListPresenterApi presenter;
    private ImageView headImageView;
    private TextView userNameView;
    private RecyclerView rankRecyclerView;
    private TextView myScoreView;
    private TextView myRankView;

    @Override
    protected String getPageId() {
        return "p_rank_list";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        bindViews();
        initView();
        // Called after setContentView and after the views are bound.
        setTranslucentStatus();
    }

    private void bindViews() {
        headImageView = findViewById(R.id.iv_user_head);
        userNameView = findViewById(R.id.tv_user_name);

        // The avatar and nickname come from the stored user profile as soon as the views are
        // bound, before any rank data has arrived.
        ImageLoader.loadImage(headImageView, UserManager.getInstance().getUserInfo().getHeadimg(), R.mipmap.default_head);
        userNameView.setText(UserManager.getInstance().getUserInfo().getNick_name());

        rankRecyclerView = findViewById(R.id.rl_rank_list);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        myScoreView = findViewById(R.id.tv_my_score);
        myRankView = findViewById(R.id.tv_my_rank);
    }

    @Override
    protected void initView() {
        // Reads the same ROOM_ID key that HouseActivity writes when it opens this screen for
        // players.
        String roomId = getIntent().getStringExtra("ROOM_ID");
        presenter = new RankListPresenter(this, roomId);
        presenter.execute();
        requestBack();
        // Dismissed in loadRankList for every result code.
        showProgress();
    }

    public void showLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void loadRankList(RankListInfo info) {
        if (isFinishing()) return;
        if (info.getCode() == 1) {
            RankListAdapter rankAdapter = new RankListAdapter(info.getData().getRanks(), this);
            rankRecyclerView.setAdapter(rankAdapter);
            myRankView.setText(info.getData().getHigh_rank());
            // The best score gets a "分" suffix, so 120 shows as "120分".
            myScoreView.setText(String.valueOf(info.getData().getHigh_score()) + "分");
        }
        // Runs for every result code, so a failed request still hides the progress indicator.
        dismissProgress();
    }
}
