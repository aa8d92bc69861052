/*
 * Runs a coin-cost matchmaking screen: pick a game, join a match, watch players fill in, then
 * start the game within a time limit. initView fetches the game config and shows the coin cost.
 * The start-match button asks the presenter for a match, and loadMatchInfo starts a one-second
 * countdown on countdownHandler that reveals the returned players. That countdown then hands over
 * to a 30-second start-game countdown which, if it runs out, opens MainActivity and finishes.
 * Returning to the screen while roomId is set resets the layout and loads that room's rank list
 * into MatchRankDialog, whose play-again answer starts a new match. When
 * SaisaiApplication.isShowGuide is set, guide overlays point at the start-match and start-game
 * buttons.
 */
package com.lannevel.ss.views.saisai.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.adapter.PayMatchPlayersAdapter;
import com.lannevel.ss.adapter.RewardAdapter;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.saisai.model.MatchGameConfigInfo;
import com.lannevel.ss.views.saisai.model.MatchRankInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;
import com.lannevel.ss.views.saisai.pay.ConfirmExitDialog;
import com.lannevel.ss.widgets.VerticalTextview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchGameActivity extends BaseActivity implements View.OnClickListener,
        MatchContract.MatchView, MatchRankDialog.OnMatchAgainListener, ConfirmExitDialog.ExitConfirmListener {

    private RecyclerView playersRecycler, rewardRecycler;
    private View changeGameView, startMatchLayout;
    private ImageView startGameButton;
    private TextView matchingText, gameNameText, matchTipsText, countdownText;
    private View startMatchButton, startGameLayout;
    private VerticalTextview rollTextView;

    /**
     * Set to true by every start-match path and set back to false only by the reset in onResume;
     * while true, back and iv_back ask for confirmation instead of finishing.
     */
    private boolean matchStarted = false;

    /**
     * Starts as the intent's GAME_ID, is replaced by the game picked in MoreGameActivity, and is
     * then overwritten by the game id in each config reply.
     */
    private String gameId;
    private PayMatchPlayersAdapter playerAdapter;
    private MatchContract.MatchPresenter presenter;
    private String roomId;
    private PayMatchGameInfo.PayMatchGame gameInfo;
    private ConfirmExitDialog exitDialog;

    public static void startActivity(Context context, String gameId) {
        context.startActivity(new Intent(context, MatchGameActivity.class).putExtra("GAME_ID", gameId));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_game);
        setTranslucentStatus();

        initRecyclerViews();
        initView();
    }

    private void initRecyclerViews() {
        countdownText = this.findViewById(R.id.tv_start_counter);
        startMatchLayout = this.findViewById(R.id.ll_start_match);
        playersRecycler = this.findViewById(R.id.rv_users);
        changeGameView = this.findViewById(R.id.tv_change_game);
        changeGameView.setOnClickListener(this);
        // Five-column grid whose layout manager refuses scrolling in both directions.
        playersRecycler.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        playersRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = CommonUtils.dpToPx(MatchGameActivity.this, 12);
                // The first column of each row (positions 0, 5, 10 and so on) gets no left offset,
                // so the 12dp gap falls only between columns. Every item gets a 12dp bottom gap.
                if (parent.getChildLayoutPosition(view) % 5 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = CommonUtils.dpToPx(MatchGameActivity.this, 12);
                }
            }
        });

        rewardRecycler = this.findViewById(R.id.rv_reward);
        rewardRecycler.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rewardRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = CommonUtils.dpToPx(MatchGameActivity.this, 5);
                // Same column rule as the player grid, with 5dp gaps: positions 0 and 5 get no
                // left offset, position 1 gets 5dp.
                if (parent.getChildLayoutPosition(view) % 5 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = CommonUtils.dpToPx(MatchGameActivity.this, 5);
                }
            }
        });
        playerAdapter = new PayMatchPlayersAdapter(this);
        playersRecycler.setAdapter(playerAdapter);
        matchingText = this.findViewById(R.id.tv_matching);
        gameNameText = this.findViewById(R.id.tv_game_name);
        startGameLayout = this.findViewById(R.id.ll_start_game);

        startGameButton = this.findViewById(R.id.iv_start_game);
        matchTipsText = this.findViewById(R.id.tv_match_tips);
        startGameButton.setOnClickListener(this);
        rollTextView = this.findViewById(R.id.tv_auto_tips);
        startMatchButton = this.findViewById(R.id.iv_start_match);
        startMatchButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // helper is set only by the two guide methods, so the null check keeps onPause from
        // touching it when no guide was built.
        if (helper != null && helper.c())
            helper.f();
    }

    @Override
    public void showError() {

    }

    public void showLoading() {

    }


    @Override
    protected void initView() {
        presenter = new MatchRemoteDataSource(this);
        this.gameId = getIntent().getStringExtra("GAME_ID");
        // The config answer arrives in loadMatchConfig, which fills the reward grid and the
        // rolling tips and may replace gameId.
        presenter.fetchMatchConfig(gameId);
        if (SaisaiApplication.gameConfig != null)
            coinCost = SaisaiApplication.gameConfig.getMatch_game_need_coin();
        if (coinCost > 0)
            matchTipsText.setText("参加匹配赛需花费" + CommonUtils.formatNumber(coinCost) + "金币");
        List<PayMatchGameInfo.Players> userList = new ArrayList<>();
        // The local user is the only entry before a match, at position 0, which
        // markRandomPlayerOngoing never picks.
        userList.add(new PayMatchGameInfo.Players(UserManager.getInstance().getUserInfo().getHeadimg(), UserManager.getInstance().getUserInfo().getNick_name(), 0));
        playerAdapter.setPlayers(userList);

        if (SaisaiApplication.isShowGuide) {
            showNextTipViewOnCreated();
        }
    }

    @Override
    public void loadMatchRankList(MatchRankInfo rankInfo) {
        // Replies that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing()) return;
        dismissProgress();

        // Clearing roomId keeps onResume from loading the rank list again for a room whose rank
        // list has already arrived.
        roomId = null;

        if (rankInfo.getCode() == 1) {
            // A code-1 reply shows the rank dialog, whose onMatchAgain callback lands in this
            // activity; any other code only shows the server message.
            MatchRankDialog dialog = MatchRankDialog.newInstance(rankInfo.getData());
            dialog.show(getSupportFragmentManager(), "MATCH_RANK");
        } else
            Toast.makeText(this, rankInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private List<PayMatchGameInfo.Players> players;
    /**
     * Filled from the global config in initView; a value of 0 or less suppresses both the cost tip
     * and the deduction toast.
     */
    private double coinCost;

    @Override
    public void loadMatchInfo(PayMatchGameInfo info) {
        if (isFinishing()) return;

        // The reply needs code 1 and a non-null player list, and the activity must not be
        // destroyed; otherwise only the server message is shown and no countdown starts.
        if (info.getCode() == 1 && info.getData().getPlayers() != null && !isDestroyed()) {
            this.gameInfo = info.getData();
            // players is the same list object as the one in gameInfo, so removals here and in
            // revealPlayers also shrink gameInfo's player list.
            players = gameInfo.getPlayers();
            // The first returned player is dropped here, so it never reaches the adapter through
            // revealPlayers or endMatching.
            players.remove(0);
            playersRecycler.setVisibility(View.VISIBLE);
            startMatchLayout.setVisibility(View.GONE);
            matchingText.setVisibility(View.VISIBLE);
            // Starts the match countdown. matchCountdown must already be 10 from a start-match
            // path, so the first tick shows 9 seconds.
            countdownHandler.sendEmptyMessage(0);
            gameNameText.setText(info.getData().getGame_name());
            // onResume uses this roomId to load the match rank list when the screen comes back.
            roomId = gameInfo.getRoom_id();
            if (coinCost > 0)
                showCoinToast();
        } else
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void showCoinToast() {
        View toastView = getLayoutInflater().inflate(R.layout.match_coin_toast, null);
        TextView coinText = toastView.findViewById(R.id.tv_coin);
        SpannableString spannableString = new SpannableString("扣除" + CommonUtils.formatNumber(coinCost) + "金币");
        // The colour span starts after the two-character prefix and covers exactly the formatted
        // number, whatever its length.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F8E71C")), 2, CommonUtils.formatNumber(coinCost).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        coinText.setText(spannableString);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Built in a field initializer with the default constructor, so it uses the looper of the
     * thread that creates the activity. Message 0 drives the match countdown and message 2 drives
     * the start-game countdown. removeCallbacksAndMessages(null) clears both kinds.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    matchCountdown--;
                    if (matchCountdown >= 0) {
                        // The next tick is queued before revealPlayers runs. If endMatching
                        // follows, it removes that tick.
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        // For 9 down to 6 only the text changes. From 5 down, revealPlayers moves
                        // players in, and a false result ends matching early. When the count
                        // reaches -1, matching also ends.
                        if (revealPlayers(matchCountdown))
                            matchingText.setText("匹配中…(" + matchCountdown + "秒)");
                        else
                            endMatching();
                    } else
                        endMatching();
                    break;
                case 2:
                    // Starts at 30, so the first message shows 29. At 0 it sets
                    // MainActivity.INDEX_ACTION to ACTION_SHOW_DIALOG, opens MainActivity and
                    // finishes.
                    startGameCountdown--;
                    if (startGameCountdown > 0) {
                        SpannableString spannableString = new SpannableString("请在" + startGameCountdown + "秒内开始游戏，否则自动退出比赛");
                        // Index 2 skips the two-character prefix. For 29 the span covers indices 2
                        // to 4, which are the two digits, and for 9 it covers only index 2.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F25353")), 2, String.valueOf(startGameCountdown).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        countdownText.setText(spannableString);
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                        // Each tick of the start-game countdown may mark one more random player as
                        // ongoing.
                        markRandomPlayerOngoing();
                    } else {
                        MainActivity.INDEX_ACTION = MainActivity.ACTION_SHOW_DIALOG;
                        MatchGameActivity.this.startActivity(new Intent(MatchGameActivity.this, MainActivity.class));
                        MatchGameActivity.this.finish();
                    }
                    break;
            }
        }
    };

    private int matchCountdown = 10;
    private int startGameCountdown = 30;

    private boolean markRandomPlayerOngoing() {
        // Math.random() * 9 truncates to 0 through 8, and 0 is skipped, so only positions 1 to 8
        // are ever marked.
        int playerIndex = (int) (Math.random() * 9);
        if (playerIndex > 0) {
            playerAdapter.markOngoing(playerIndex);
        }
        return false;
    }

    private boolean revealPlayers(int countdown) {
        if (players == null) {
            return false;
        }
        // add ranges from 0 to 9, so one tick moves up to nine waiting players into the grid.
        int add = (int) (Math.random() * 10);
        boolean result;
        // Above 5 seconds no players move and the tick only updates the text.
        result = countdown > 5;
        if (result) return result;
        // result reflects only the last iteration. It is true if a player moved and false if the
        // list was already empty. When add is 0, result tells whether players remain.
        result = players.size() > 0;
        for (int index = 0; index < add; index++)
            if (players.size() > 0) {
                PayMatchGameInfo.Players p = players.remove(0);
                p.setStatus("unstart");
                playerAdapter.addPlayer(p);
                result = true;
            } else
                result = false;
        // addPlayer calls are followed by one full refresh here, even when add was 0 and nothing
        // moved.
        playerAdapter.notifyDataSetChanged();
        return result;
    }

    private void endMatching() {
        // Clears the tick that the match countdown queued just before this call, so the match
        // countdown can't run alongside the start-game countdown.
        countdownHandler.removeCallbacksAndMessages(null);
        // Players that revealPlayers had not moved yet are appended at once, so all remaining
        // returned players are shown when matching ends.
        playerAdapter.appendPlayers(this.players);
        startGameLayout.setVisibility(View.VISIBLE);
        matchingText.setVisibility(View.GONE);
        // The reward grid stays hidden through the start-game phase; the reset in onResume shows
        // it again.
        rewardRecycler.setVisibility(View.GONE);
        // Starts the 30-second start-game countdown. Every start-match path resets
        // startGameCountdown to 30 before this point.
        countdownHandler.sendEmptyMessage(2);
        // The start-game guide shows while the flag is set; the first tap on iv_start_game sends
        // u_click_force_start_game and clears it.
        if (SaisaiApplication.isShowGuide) {
            showStartViewOnCreated();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty roomId means a match was joined and no rank list has arrived. Returning to
        // the screen then resets it to the pre-match state and loads that room's rank list.
        if (!TextUtils.isEmpty(roomId)) {
            showProgress();
            // A null players list makes revealPlayers return false.
            players = null;
            countdownHandler.removeCallbacksAndMessages(null);
            startMatchLayout.setVisibility(View.VISIBLE);
            rewardRecycler.setVisibility(View.VISIBLE);
            startGameLayout.setVisibility(View.GONE);
            matchingText.setVisibility(View.GONE);
            playerAdapter = new PayMatchPlayersAdapter(this);
            List<PayMatchGameInfo.Players> userList = new ArrayList<>();
            userList.add(new PayMatchGameInfo.Players(UserManager.getInstance().getUserInfo().getHeadimg(), UserManager.getInstance().getUserInfo().getNick_name(), 0));
            playerAdapter.setPlayers(userList);
            playersRecycler.setAdapter(playerAdapter);
            presenter.loadMatchRank(roomId);
            matchStarted = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rollTextView != null)
            rollTextView.stopAutoScroll();
        if (countdownHandler != null)
            countdownHandler.removeCallbacksAndMessages(null);
        // The guide flag is static, so clearing it here stops the guides from showing on later
        // visits to this screen.
        SaisaiApplication.isShowGuide = false;
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped before any branch runs, so one tap can't start two matches
        // or open two screens.
        if (ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.tv_change_game:
                // Request code 1 is the one onActivityResult checks before taking the picked game
                // id.
                MoreGameActivity.startActivityForResult(this, "match", 1);
                break;
            case R.id.iv_back:
                if (matchStarted) {
                    exitDialog = ConfirmExitDialog.newInstance();
                    exitDialog.show(getSupportFragmentManager(), " ConfirmExitPayMatch");
                    exitDialog.setExitConfirmListener(this);
                } else
                    finish();
                break;
            case R.id.iv_start_game:
                // Stops the start-game countdown first, so it can't reach 0 and open MainActivity
                // while the game is launching.
                countdownHandler.removeCallbacksAndMessages(null);
                if (SaisaiApplication.isShowGuide) {
                    Map<String, String> params = new HashMap<>();
                    // gameInfo is set by a successful loadMatchInfo, and the start-game layout
                    // only becomes visible through endMatching after that.
                    params.put("room_id", gameInfo.getRoom_id());
                    EventTracker.trackEvent("u_click_force_start_game", params);
                    SaisaiApplication.isShowGuide = false;
                }
                PlayGameActivity.startActivity(this, gameInfo.getGame_url(), gameInfo.getLq_token_id(), gameInfo.getGame_cover(), gameInfo.getGame_name(), gameInfo.getType(), gameInfo.getGame_id(), gameInfo.getRoom_id());
                break;
            case R.id.iv_start_match:
                // Both counters go back to their start values so a new match counts down from 10
                // and then from 30, even after an earlier match.
                matchCountdown = 10;
                startGameCountdown = 30;
                matchStarted = true;
                presenter.startMatch(gameId);
                break;
        }
    }

    private d.a.a.a_2 helper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the request sent in onClick is taken; the new game id
        // triggers a config fetch, and its reply may replace the id again.
        if (resultCode == RESULT_OK && requestCode == 1) {
            gameId = data.getStringExtra("GAME_ID");
            presenter.fetchMatchConfig(gameId);
        }
    }

    @Override
    public void loadMatchConfig(MatchGameConfigInfo config) {
        if (isFinishing()) return;

        if (config.getCode() == 1 && !isDestroyed()) {
            RewardAdapter rewardAdapter = new RewardAdapter(MatchGameActivity.this, config.getData().getRank_reward(), 1);
            rewardRecycler.setAdapter(rewardAdapter);
            // The tip list and scroll timing are set only while the rolling text is not scrolling,
            // so a fetch after a game change leaves a running scroll alone.
            if (!rollTextView.isScrolling()) {
                rollTextView.setTextList(config.getData().getRoll_text());
                rollTextView.setTextStyle(13, 5, Color.parseColor("#ff333333"));//设置属性
                rollTextView.setTextStillTime(2000);//设置停留时长间隔
                rollTextView.setAnimTime(500);//设置进入和退出的时间间隔
                rollTextView.startAutoScroll();
            }
            gameNameText.setText(config.getData().getGame_name());
            // The id from the config reply replaces gameId, and later start-match calls send that
            // id.
            gameId = config.getData().getGame_id();
        } else
            Toast.makeText(MatchGameActivity.this, config.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void showNextTipViewOnCreated() {
        // The first listener attaches the guide overlay to the start-match button. The second
        // listener repeats the iv_start_match steps: it resets both counters, sets matchStarted
        // and starts a match.
        helper = new d.a.a.a_2(MatchGameActivity.this).a(false).a(new d.a.a.a.a_2.b_2() {
            @Override
            public void a() {
                helper.a(R.id.iv_start_match, R.layout.dialog_man_guide_step_four, new d.a.a.b.c_2() {
                    @Override
                    public void a(float offsetX, float offsetY, RectF targetRect, d.a.a.a_2.c_2 infoDot) {
                        if (getResources() != null) {
                            infoDot.c = getResources().getDimension(R.dimen.dp_10);
                            infoDot.d = offsetY + targetRect.height();
                        }
                    }
                }, new d.a.a.c.b_2());
                helper.e();
            }
        }).a(new d.a.a.a.a_2.a_3() {
            @Override
            public void a() {

                matchCountdown = 10;
                startGameCountdown = 30;
                matchStarted = true;
                presenter.startMatch(gameId);
                helper.f();
            }
        });
        // The event is sent as soon as the guide is built.
        EventTracker.trackEvent("b_force_start_game");
    }

    public void showStartViewOnCreated() {
        // Same structure as the start-match guide, aimed at the start-game button. Its second
        // listener repeats the iv_start_game branch: it stops the countdowns, sends the guide
        // event once and launches the game.
        helper = new d.a.a.a_2(MatchGameActivity.this).a(false).a(new d.a.a.a.a_2.b_2() {
            @Override
            public void a() {
                helper.a(R.id.iv_start_game, R.layout.dialog_man_guide_step_seven, new d.a.a.b.c_2() {
                    @Override
                    public void a(float offsetX, float offsetY, RectF targetRect, d.a.a.a_2.c_2 infoDot) {
                        if (getResources() != null) {
                            infoDot.c = getResources().getDimension(R.dimen.dp_10);
                            infoDot.d = offsetY + targetRect.height();
                        }
                    }
                }, new d.a.a.c.b_2());
                helper.e();
            }
        }).a(new d.a.a.a.a_2.a_3() {
            @Override
            public void a() {

                countdownHandler.removeCallbacksAndMessages(null);
                if (SaisaiApplication.isShowGuide) {
                    Map<String, String> params = new HashMap<>();
                    params.put("room_id", gameInfo.getRoom_id());
                    EventTracker.trackEvent("u_click_force_start_game", params);
                    SaisaiApplication.isShowGuide = false;
                }
                PlayGameActivity.startActivity(MatchGameActivity.this, gameInfo.getGame_url(), gameInfo.getLq_token_id(), gameInfo.getGame_cover(), gameInfo.getGame_name(), gameInfo.getType(), gameInfo.getGame_id(), gameInfo.getRoom_id());
            }
        });
        EventTracker.trackEvent("b_force_start_game");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a match is on, back opens the same confirmation as iv_back and super.onKeyDown is
        // skipped. The screen then closes only through onExitConfirm.
        if (keyCode == KeyEvent.KEYCODE_BACK && matchStarted) {
            exitDialog = ConfirmExitDialog.newInstance();
            exitDialog.show(getSupportFragmentManager(), " ConfirmExitPayMatch");
            exitDialog.setExitConfirmListener(this);
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExitConfirm() {
        // The confirmation is the only place where back during a match finishes the screen;
        // pending countdown messages are cleared later in onDestroy.
        finish();
    }

    @Override
    public void onMatchAgain() {
        // Restarts with the current game id.
        matchCountdown = 10;
        startGameCountdown = 30;
        matchStarted = true;
        presenter.startMatch(gameId);
    }

    @Override
    protected String getPageId() {
        return "p_match_game";
    }
}
