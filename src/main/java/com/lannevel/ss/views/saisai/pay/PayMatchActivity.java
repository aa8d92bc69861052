/*
 * Runs one diamond-match screen in three stages. Before matching it shows the entry fee, rolling
 * tips and a reward grid. Once loadPayGame delivers match data, it reveals opponents over a
 * ten-second countdown and then gives a thirty-second window to start the game. After the game, or
 * when opened with a room id, it polls the room every three seconds until the room is no longer
 * ongoing, asks the presenter to finish it, and loadPayRankList turns the page into a rank list
 * with a reward button. Results arrive from the PayPresenterImpl built in initView. One Handler
 * drives all three timers, so removeCallbacksAndMessages on it stops whichever is running.
 */
package com.lannevel.ss.views.saisai.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.adapter.PayMatchPlayersAdapter;
import com.lannevel.ss.adapter.RewardAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.DefaultInfo;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.saisai.model.OpenRewardResult;
import com.lannevel.ss.views.saisai.model.PayGameConfigInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;
import com.lannevel.ss.views.saisai.model.PayRankListInfo;
import com.lannevel.ss.views.saisai.model.PayRoomInfo;
import com.lannevel.ss.widgets.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

/**
 * 钻石赛匹配页面
 *
 */

public class PayMatchActivity extends BaseActivity implements View.OnClickListener, ConfirmExitDialog.ExitConfirmListener, ConfirmPayDialog.PayConfirmListener, PayMatchContract.PayMatchView {
    private String gameId;
    private String gameName;
    private String roomId;//钻石赛roomId
    /**
     * Default fee, compared with the user's access ticket balance on the start-match click;
     * initView replaces it with the configured value when SaisaiApplication.gameConfig is set.
     */
    private double ticketCost = 0.5d;//钻石赛门票
    private PayMatchContract.PayMatchPresenter presenter;
    private VerticalTextview tipsView;
    private TextView gameNameView;
    private ImageView startMatchButton;
    private View startMatchLayout;
    private RecyclerView userList;
    private PayMatchPlayersAdapter playerAdapter;
    private View startGameLayout;
    private View myScoreLayout;
    private View startGameButton;
    private ImageView rewardButton;
    private TextView startCounterView;
    private TextView matchTipsView;
    private View containerLayout;
    private View tipsLayout;
    private TextView userCounterView;
    private TextView scoreView;
    private TextView titleView;
    private ImageView playerHeadView;

    private View changeGameView;

    private RecyclerView rewardList;

    public static final String PLAYER_STATUS_ONGOING = "ongoing";

    private TextView matchingView;

    /**
     * Set only by loadPayGame; startGame reads the game URL, token, cover, type and room fields
     * from it.
     */
    private PayMatchGameInfo.PayMatchGame matchGame;

    /**
     * Opponents still hidden during matching: loadPayGame fills it without the user's own entry,
     * revealPlayers takes from its front, and endMatching appends whatever is left.
     */
    private List<PayMatchGameInfo.Players> players;

    /**
     * Message codes for the single handler: match countdown, room polling and the start-game
     * countdown.
     */
    private static final int MSG_COUNTDOWN = 0;
    private static final int MSG_ON_GOING = 1;
    private static final int MSG_COUNTDOWN_START = 2;

    private ConfirmPayDialog payConfirmDialog;
    private ConfirmExitDialog exitDialog;
    /**
     * True between onPause and onResume, so loadPayRoom skips the progress dialog while the page
     * is in the background.
     */
    private boolean paused;

    //是否在匹配中
    private boolean matchInProgress = false;
    //当前是否从游戏页面返回钻石赛
    private boolean returnedFromGame = false;

    /**
     * Entry for a new match: only game id and name are passed, so initView shows the user's own
     * entry and the reward grid instead of polling a room.
     */
    public static void startPayMatchActivity(Context context, String gameId, String gameName) {
        Intent intent = new Intent(context, PayMatchActivity.class);
        intent.putExtra("GAME_ID", gameId);
        intent.putExtra("GAME_NAME", gameName);

        context.startActivity(intent);
    }

    /**
     * Entry for an existing room: only the room id is passed, so initView starts polling it and
     * hides the match views because gameId is empty.
     */
    public static void startActivity(Context context, String roomId) {
        Intent intent = new Intent(context, PayMatchActivity.class);
        intent.putExtra("ROOM_ID", roomId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_match);

        setTranslucentStatus();
        // initViews must run first because initView reads the views it looks up.
        initViews();
        initView();
    }

    /**
     * For countdown values 9 down to 6 it reveals nothing and returns true. From 5 down it moves a
     * random 0 to 9 players from the front of players into the adapter as unstart. The result is
     * true only if the last loop pass still found a player, so a draw of 0, or running out of
     * players, returns false and the caller ends matching. Example: with 3 left and a draw of 5,
     * all 3 are revealed and it returns false.
     */
    private boolean revealPlayers(int matchCountdown) {
        int unstartNum = (int) (Math.random() * 10);

        if (matchCountdown > 5) {
            return true;
        }

        boolean changedLight = false;//有玩家变灯
        for (int i = 0; i < unstartNum; i++) {
            if (players.size() > 0) {
                PayMatchGameInfo.Players player = players.remove(0);
                player.setStatus("unstart");
                playerAdapter.addPlayer(player);
                changedLight = true;
            } else {
                changedLight = false;
            }
        }
        playerAdapter.notifyDataSetChanged();
        return changedLight;
    }

    //随机标记玩家为进行中
    private boolean markRandomPlayerOngoing() {
        // Marks the player at a random index from 1 to 8 as ongoing on each start-countdown tick,
        // or no player when the draw is 0. The return value is always false and is ignored.
        int playerIndex = (int) (Math.random() * 9);
        if (playerIndex > 0) {
            playerAdapter.markOngoing(playerIndex);
        }
        return false;
    }

    /**
     * Clears every pending message, shows all still-hidden opponents at once, swaps the matching
     * text for the start-game panel and starts the thirty-second start countdown. Called from the
     * countdown tick, either at -1 or when revealPlayers returns false.
     */
    private void endMatching() {
        handler.removeCallbacksAndMessages(null);
        playerAdapter.appendPlayers(players);
        startGameLayout.setVisibility(View.VISIBLE);
        matchingView.setVisibility(View.GONE);
        rewardList.setVisibility(View.GONE);
        handler.sendEmptyMessage(MSG_COUNTDOWN_START);
    }

    /**
     * Decremented once per second by the handler and never reset, so each countdown runs only once
     * per page instance.
     */
    private int matchCountdown = 10;
    private int startCountdown = 30;

    /**
     * Kept in a field so loadPayRankList can remove it when the player grid becomes a linear rank
     * list. In the five-column grid, positions 0, 5, 10 and so on get no left gap and the rest get
     * 12dp.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //设置每一项的位移
            outRect.bottom = CommonUtils.dpToPx(PayMatchActivity.this, 12.0F);
            //每行首个不设左位移，其余往右移
            if (parent.getChildLayoutPosition(view) % 5 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = CommonUtils.dpToPx(PayMatchActivity.this, 12.0F);
            }
        }
    };

    /**
     * Built with the creating thread's looper. Each case re-posts itself with a delay, and any
     * removeCallbacksAndMessages(null) call stops every loop at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN://匹配倒计时
                    // Starting from 10, ticks pass 9 down to 0 one second apart, so matching lasts
                    // about ten seconds unless revealPlayers ends it early; the tick that reaches
                    // -1 ends it.
                    matchCountdown = matchCountdown - 1;
                    if (matchCountdown >= 0) {
                        // Scheduled before revealPlayers so that an endMatching call in this same
                        // tick removes it again.
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000L);
                        if (revealPlayers(matchCountdown)) {
                            matchingView.setText("匹配中…(" + matchCountdown + "秒)");
                        } else {
                            endMatching();
                        }
                    } else {
                        endMatching();
                    }
                    break;
                case MSG_ON_GOING://是否有人进行中
                    // Without a room id the poll request is skipped, but the loop keeps
                    // rescheduling.
                    if (!TextUtils.isEmpty(roomId)) {
                        presenter.refreshRoom(roomId);
                    }
                    // Reschedules itself unconditionally. Only removeCallbacksAndMessages stops
                    // this loop, in loadPayRoom, startGame, endMatching or onDestroy.
                    sendEmptyMessageDelayed(MSG_ON_GOING, 3000L);
                    break;
                case MSG_COUNTDOWN_START:
                    // The first tick shows 29. When the count reaches 0 without a successful
                    // startGame, the page opens MainActivity with the dialog action set and
                    // finishes.
                    startCountdown = startCountdown - 1;
                    if (startCountdown > 0) {
                        //"请在数秒内开始游戏，否则自动退出比赛"
                        String text = "请在" + startCountdown + "秒内开始游戏，否则自动退出比赛";
                        SpannableString ss = new SpannableString(text);
                        // Colours only the number, which starts after the two-character prefix;
                        // for 29 the span covers indices 2 to 4.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F25353")), 2, String.valueOf(startCountdown).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        startCounterView.setText(ss);

                        sendEmptyMessageDelayed(MSG_COUNTDOWN_START, 1000L);//30s之后退出页面，返回首页
                        markRandomPlayerOngoing();
                    } else {
                        //退出比赛，返回首页
                        MainActivity.INDEX_ACTION = MainActivity.ACTION_SHOW_DIALOG;
                        startActivity(new Intent(PayMatchActivity.this, MainActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    private void initViews() {
        changeGameView = findViewById(R.id.tv_change_game);
        changeGameView.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        containerLayout = findViewById(R.id.ll_container);
        tipsLayout = findViewById(R.id.ll_tips);

        rewardButton = findViewById(R.id.iv_get_reward);
        rewardButton.setOnClickListener(this);

        userCounterView = findViewById(R.id.tv_user_counter);
        scoreView = findViewById(R.id.tv_score);
        playerHeadView = findViewById(R.id.iv_player_head);

        tipsView = findViewById(R.id.tv_auto_tips);
        rewardList = findViewById(R.id.rv_reward);
        gameNameView = findViewById(R.id.tv_game_name);

        startMatchButton = findViewById(R.id.iv_start_match);
        startMatchButton.setOnClickListener(this);
        //开始游戏按钮
        startGameButton = findViewById(R.id.iv_start_game);
        startGameButton.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        myScoreLayout = findViewById(R.id.ll_my_score);
        matchingView = findViewById(R.id.tv_matching);
        startCounterView = findViewById(R.id.tv_start_counter);
        matchTipsView = findViewById(R.id.tv_match_tips);

        startMatchLayout = findViewById(R.id.ll_start_match);
        startGameLayout = findViewById(R.id.ll_start_game);

        // Five-column reward grid that scrolls in neither direction.
        rewardList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Same column rule as itemDecoration but with 5dp gaps; this one is anonymous because
        // nothing removes it.
        rewardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置每一项的位移
                outRect.bottom = CommonUtils.dpToPx(PayMatchActivity.this, 5.0F);
                //每行首个不设左位移，其余往右移
                if (parent.getChildLayoutPosition(view) % 5 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = CommonUtils.dpToPx(PayMatchActivity.this, 5.0F);
                }
            }
        });

        userList = findViewById(R.id.rv_users);
    }

    @Override
    protected void initView() {

        // Without a config, the 0.5 default is both shown and checked.
        if (SaisaiApplication.gameConfig != null) {
            ticketCost = SaisaiApplication.gameConfig.getPay_game_need_ticket();
        }

        // Created before loadGameConfig and before any click can reach it; it reports back through
        // the PayMatchView methods below.
        presenter = new PayPresenterImpl(this);
        //设置当前钻石赛房间id
        roomId = getIntent().getStringExtra("ROOM_ID");
        gameId = getIntent().getStringExtra("GAME_ID");
        gameName = getIntent().getStringExtra("GAME_NAME");
        matchTipsView.setText("参加钻石赛需花费" + ticketCost + "元参赛金");
        //钻石赛游戏列表对应的游戏id
        presenter.loadGameConfig(gameId);
        //玩家列表网格
        userList.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        userList.addItemDecoration(itemDecoration);
        playerAdapter = new PayMatchPlayersAdapter(this);
        userList.setAdapter(playerAdapter);
        // With no game to match, the start, matching and reward views are hidden.
        if (TextUtils.isEmpty(gameId)) {
            hideMatchViews();
        }
        if (!TextUtils.isEmpty(gameName)) {
            gameNameView.setText(gameName);
        }
        // With a room id the page only polls. Without one it shows a one-entry list holding the
        // current user's avatar and nickname until matching begins.
        if (!TextUtils.isEmpty(roomId)) {
            handler.sendEmptyMessage(MSG_ON_GOING);//刷新状况
        } else {
            //初始化。界面玩家列表
            List<PayMatchGameInfo.Players> players = new ArrayList<>();
            players.add(new PayMatchGameInfo.Players(UserManager.getInstance().getUserInfo().getHeadimg(), UserManager.getInstance().getUserInfo().getNick_name(), 0));
            playerAdapter.setPlayers(players);
            userList.setVisibility(View.VISIBLE);
            rewardList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void showError() {
        dismissProgress();
    }

    @Override
    public void loadPayGameConfig(PayGameConfigInfo info) {
        // Results can arrive after the page starts finishing; each callback returns early in that
        // case.
        if (isFinishing()) {
            return;
        }
        if (info.getCode() == 1 && !isDestroyed()) {
            RewardAdapter adapter = new RewardAdapter(this, info.getData().getRank_reward());
            rewardList.setAdapter(adapter);
            // Tips start only if not already scrolling, so reloading after a game change keeps the
            // running scroll and its old text.
            if (!tipsView.isScrolling()) {
                tipsView.setTextList(info.getData().getRoll_text());
                tipsView.setTextStyle(13.0F, 5, Color.parseColor("#ff333333"));// 设置属性
                tipsView.setTextStillTime(2000L);//设置停留时长间隔
                tipsView.setAnimTime(500L);//设置进入和退出的时间间隔
                tipsView.startAutoScroll();
            }

            gameNameView.setText(info.getData().getGame_name());
        } else {
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadPayGame(PayMatchGameInfo info) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        if (info.getCode() == 1 && info.getData().getPlayers() != null && !isDestroyed()) {
            matchGame = info.getData();
            players = matchGame.getPlayers();
            players.remove(0);//第一个为我自己

            userList.setVisibility(View.VISIBLE);
            startMatchLayout.setVisibility(View.GONE);
            matchingView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            gameNameView.setText(info.getData().getGame_name());
            roomId = matchGame.getRoom_id();

            // From here until a successful startGame, both the back button and the back key ask
            // for confirmation.
            matchInProgress = true;
        } else {
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startGame(DefaultInfo result) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        //返回成功才去启动游戏
        if (result.getCode() == 1 && !isDestroyed()) {
            matchInProgress = false;
            returnedFromGame = true;
            PlayGameActivity.startActivity(this, matchGame.getGame_url(), matchGame.getLq_token_id(),
                    matchGame.getGame_cover(), matchGame.getGame_name(), matchGame.getType(), matchGame.getMini_game_id(), matchGame.getRoom_id());
            handler.removeCallbacksAndMessages(null);
            hideMatchViews();
        } else {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPayResult(OpenRewardResult result) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        if (result.getCode() == 1) {
            rewardButton.setImageResource(R.mipmap.icon_reward_received);
            rewardButton.setEnabled(false);
            //钻石赛领取成功
            PayRewardDialog.newInstance(result.getData().getDiamond_count())
                    .show(getSupportFragmentManager(), "PAY_REWARD_DIALOG");
        } else {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideMatchViews() {
        startGameLayout.setVisibility(View.GONE);
        matchingView.setVisibility(View.GONE);
        rewardList.setVisibility(View.GONE);
        startMatchLayout.setVisibility(View.GONE);
    }

    /**
     * Counts entries whose status equals ongoing; null or empty statuses are skipped, and an empty
     * list gives 0. Example: statuses ongoing, unstart, ongoing give 2.
     */
    private int countOngoingPlayers(List<PayMatchGameInfo.Players> userList) {
        int ongoingCount = 0;
        for (int i = 0; i < userList.size(); i++) {
            if (!TextUtils.isEmpty(userList.get(i).getStatus())) {
                if (PLAYER_STATUS_ONGOING.equals(userList.get(i).getStatus())) {
                    ongoingCount++;
                }
            }
        }
        return ongoingCount;
    }

    @Override
    public void loadPayRoom(PayRoomInfo info) {
        if (isFinishing()) {
            return;
        }
        if (info.getCode() == 1) {//刷新roomId是否有人进行中
            gameNameView.setText(info.getData().getGame_name());
            if (PLAYER_STATUS_ONGOING.equals(info.getData().getStatus())) {
                com.appbox.baseutils.ImageUtils.loadImage(playerHeadView, UserManager.getInstance().getUserInfo().getHeadimg());
                scoreView.setText(info.getData().getHigh_score());

                int totalCount = countOngoingPlayers(info.getData().getUser_list());
                String text = totalCount + "名玩家还在游戏中，所有玩家结束比赛才可以领奖";
                SpannableString ss = new SpannableString(text);
                // The red span covers only the leading count: indices 0 to 1 for 3, and 0 to 2 for
                // 12.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F25353")), 0, String.valueOf(totalCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                userCounterView.setText(ss);

                myScoreLayout.setVisibility(View.VISIBLE);
                userCounterView.setVisibility(View.VISIBLE);
                userList.setVisibility(View.VISIBLE);

                List<PayMatchGameInfo.Players> players = new ArrayList<>();
                for (PayMatchGameInfo.Players player : info.getData().getUser_list()) {
                    // Every entry gets type 0, unlike the rank types 1 and 2 set in
                    // loadPayRankList.
                    player.setType(0);
                    players.add(player);
                }
                playerAdapter.setPlayers(players);
            } else {//已结束
                //结束房间，刷新排名列表
                handler.removeCallbacksAndMessages(null);
                presenter.finishRoom(roomId);//之后，获取roomId对应的排名信息
                if (!paused) {
                    showProgress();
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        //游戏返回，刷新钻石赛页面
        if (returnedFromGame) {
            handler.sendEmptyMessage(MSG_ON_GOING);
        }
    }

    @Override
    public void loadPayRankList(PayRankListInfo info) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        rewardList.setVisibility(View.GONE);
        containerLayout.setVisibility(View.GONE);//画面整体改为排名列表
        tipsLayout.setVisibility(View.GONE);
        rewardButton.setVisibility(View.VISIBLE);
        userList.setVisibility(View.VISIBLE);//排名列表

        if ((userList.getLayoutManager() instanceof GridLayoutManager) && info.getCode() == 1 && info.getData().getRanks() != null && info.getData().getRanks().size() > 0) {
            userList.removeItemDecoration(itemDecoration);
            userList.setLayoutManager(new LinearLayoutManager(this, GridLayoutManager.VERTICAL, false));
            List<PayMatchGameInfo.Players> players = new ArrayList<>();
            for (PayMatchGameInfo.Players player : info.getData().getRanks()) {
                if (player.getIs_player() == 1) {
                    player.setType(2);
                } else {
                    player.setType(1);
                }
                players.add(player);
            }
            playerAdapter.setPlayers(players);

            // The cast requires the list's direct parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userList.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.bottomMargin = CommonUtils.dpToPx(this, 65.0F);//底部给领取按钮留出位置

            userList.setLayoutParams(params);
            titleView.setText("领取奖励");
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tip scroller and every pending handler message, so no countdown or poll
        // touches the views after destruction.
        super.onDestroy();
        if (tipsView != null) {
            tipsView.stopAutoScroll();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                // During matching, leaving goes through the confirm dialog, and onExitConfirm
                // finishes the page if the user confirms.
                if (matchInProgress) {
                    exitDialog = ConfirmExitDialog.newInstance();
                    exitDialog.show(getSupportFragmentManager(), " ConfirmExitPayMatch");
                    exitDialog.setExitConfirmListener(this);
                } else {
                    finish();
                }
                break;
            case R.id.iv_get_reward://获取奖励
                presenter.getReward(roomId);
                break;
            case R.id.iv_start_game:
                presenter.startPayGame(roomId);
                break;
            case R.id.iv_start_match:
                //检查余额
                if (UserManager.getInstance().getUserInfo().getAccess_ticket() < ticketCost) {
                    MoneyNotEnoughDialog.newInstance().show(getSupportFragmentManager(), "MoneyNotEnough");
                } else {
                    payConfirmDialog = ConfirmPayDialog.newInstance();
                    payConfirmDialog.show(getSupportFragmentManager(), "ConfirmPayReward");
                    payConfirmDialog.setPayConfirmListener(this);
                }
                break;
            case R.id.tv_change_game:
                // Request code 1 is what onActivityResult checks before loading the newly chosen
                // game's config.
                MoreGameActivity.startActivityForResult(this, "pay", 1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super keeps the press from closing the page, so the dialog decides.
        if(keyCode == KeyEvent.KEYCODE_BACK && matchInProgress){
            exitDialog = ConfirmExitDialog.newInstance();
            exitDialog.show(getSupportFragmentManager(), " ConfirmExitPayMatch");
            exitDialog.setExitConfirmListener(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with request code 1 replaces gameId; the game name view is updated
        // later by loadPayGameConfig.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                gameId = data.getStringExtra("GAME_ID");
                //钻石赛游戏列表对应的游戏id
                presenter.loadGameConfig(gameId);
            }
        }
    }

    @Override
    public void onPayConfirm() {
        presenter.confirmPay(gameId);
    }

    @Override
    public void onExitConfirm() {
        finish();
    }

    @Override
    protected String getPageId() {
        return "p_pay_match";
    }

}
