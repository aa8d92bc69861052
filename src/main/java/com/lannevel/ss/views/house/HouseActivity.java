/*
 * Runs the screen for one competition room. It reads the room id and type from the intent, builds
 * a presenter for that room and opens a socket.io connection to the room chat. The presenter
 * reports back through loadRoomInfo, loadRankList, showRewardDialog and startNewGame. loadRankList
 * asks for a room refresh in every case, so a rank refresh is always followed by a room refresh. A
 * one-second timer counts down the remaining time from the last room load, and at zero it requests
 * a rank refresh while keepPolling is set; "score" chat messages trigger the same refresh. Picking
 * another game through MoreGameActivity tears down the socket and reconnects for the returned
 * room.
 */
package com.lannevel.ss.views.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.adapter.HouseRankAdapter;
import com.lannevel.ss.adapter.MessageAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.house.model.HouseInfo;
import com.lannevel.ss.views.house.model.MessageInfo;
import com.lannevel.ss.views.house.model.RankListInfo;
import com.lannevel.ss.views.house.model.RewardInfo;
import com.lannevel.ss.views.saisai.model.GameStartInfo;
import com.lannevel.ss.wxapi.WXApiManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HouseActivity extends BaseActivity implements HouseContract.HouseView {

    private ImageView roomBackgroundView;
    private TextView titleView;
    private ImageView gameCoverView;
    private TextView roomDescView;
    private TextView gameNameView;
    private TextView gameSizeView;
    private RecyclerView rankListView;
    private ImageView startNewGameView;
    private ImageView startGameView;
    private ImageView inviteFriendsView;
    private RecyclerView messageListView;
    private TextView roomStatusView;
    private TextView myRankNumberView;
    private TextView rewardStatusView;
    /**
     * Created in connectSocket, then disconnected and its listeners removed in onDestroy and when
     * another game is picked in onActivityResult.
     */
    private Socket socket;
    private HouseContract.HousePresenter presenter;
    /**
     * Replaced on each successful loadRoomInfo. The countdown task and the click handlers read it.
     */
    private HouseInfo.Data roomData;
    private String roomId;
    private String roomType;
    private MessageAdapter messageAdapter;
    private HouseRankAdapter rankAdapter;
    /**
     * Set from is_player == 1 on each room load. Only players may open the full rank list.
     */
    private boolean isPlayer = false;

    /**
     * Decremented by one on each timer tick, which comes every 1000 ms. It is reset from the
     * server's remain_time on every room load.
     */
    private int remainTime = 0;
    /**
     * Keeps countdownTask from being scheduled twice, since java.util.Timer throws
     * IllegalStateException when an already scheduled task is scheduled again.
     */
    private boolean timerStarted = false;
    /**
     * Once set, no further HouseStatusDialog is shown from this activity instance.
     */
    private boolean statusDialogShown = false;
    /**
     * True between onPause and onResume. Status and reward dialogs are not shown while it is set.
     */
    private boolean paused = false;
    /**
     * Taken from the rank list's ev_reward_coin. loadRoomInfo sets it to "10" if it is still empty
     * when the room loads.
     */
    private String rewardCoin;

    /**
     * Cleared when the reward of a finished room is claimed, and by showRewardDialog when a claim
     * fails or the screen is paused. The next tick at zero then cancels the timer instead of
     * refreshing.
     */
    private boolean keepPolling = true;
    /**
     * A java.util.Timer runs its task on its own background thread, so the task hands each tick
     * over to the UI thread.
     */
    private Timer timer = new Timer();
    // Counts the remaining time down every second; once it runs out the rank list and room info are refreshed
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // The tick touches views and reads roomData, so it is posted to the UI thread rather
            // than run on the timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (remainTime > 0) {
                        remainTime--;
                        // Rebuilds the same status text that loadRoomInfo sets, with the shorter
                        // time. For example, size 10 and room_num 7 give 3 places left.
                        if ("accessing".equals(roomData.getStatus())) {
                            roomStatusView.setText("还有" + (roomData.getSize() - roomData.getRoom_num())
                                    + "个名额，比赛将于" + CommonUtils.formatDuration(remainTime) + "后结束");
                        } else {
                            roomStatusView.setText("比赛中，" + CommonUtils.formatDuration(remainTime) + "后结算奖励");
                        }
                    } else {
                        // At zero this fires on every tick, so a rank refresh, and then a room
                        // refresh, goes out each second until a room load brings remainTime back
                        // above zero.
                        if (keepPolling) {
                            presenter.refreshRankList();
                        } else {
                            // Stops the timer thread for good. timerStarted stays true, so
                            // loadRoomInfo never tries to schedule on the cancelled timer.
                            timer.cancel();
                        }
                    }
                }
            });
        }
    };


    /**
     * Returns without doing anything when context is null. The ROOM_ID and ROOM_TYPE extras are
     * the keys that initView reads back.
     */
    public static void startActivity(Context context, String id, String roomType) {
        if (context == null) return;
        Intent intent = new Intent(context, HouseActivity.class);
        intent.putExtra("ROOM_ID", id);
        intent.putExtra("ROOM_TYPE", roomType);
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "p_house";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
        bindViews();
        initView();
    }

    private void bindViews() {
        roomBackgroundView = findViewById(R.id.iv_room_background);
        titleView = findViewById(R.id.tv_title);
        gameCoverView = findViewById(R.id.iv_game_cover);
        roomDescView = findViewById(R.id.tv_room_desc);
        gameNameView = findViewById(R.id.tv_game_name);
        gameSizeView = findViewById(R.id.tv_game_size);
        rankListView = findViewById(R.id.rl_rank_list);
        startNewGameView = findViewById(R.id.iv_start_new_game);
        startGameView = findViewById(R.id.iv_start_game);
        inviteFriendsView = findViewById(R.id.iv_invite_friends);
        roomStatusView = findViewById(R.id.tv_room_status);
        myRankNumberView = findViewById(R.id.tv_my_rank_number);
        messageListView = findViewById(R.id.rv_message_list);

        // Request code 1 here is the one that onActivityResult checks before switching rooms.
        changeGameView = findViewById(R.id.tv_change_game);
        changeGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreGameActivity.startActivityForResult(HouseActivity.this, roomType, 1);
            }
        });
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        // The rank row is horizontal, and canScrollHorizontally returning false keeps the user
        // from scrolling it.
        rankListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        rewardStatusView = findViewById(R.id.tv_reward_status);
        messageAdapter = new MessageAdapter(this);
        messageListView.setAdapter(messageAdapter);
        // Gives each chat message a 15dp inset on the left and right and a 5dp gap below.
        messageListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = CommonUtils.dpToPx(HouseActivity.this, 15);
                outRect.right = CommonUtils.dpToPx(HouseActivity.this, 15);
                outRect.bottom = CommonUtils.dpToPx(HouseActivity.this, 5);
            }
        });
        rankAdapter = new HouseRankAdapter(this);
        rankListView.setAdapter(rankAdapter);
        // Items after the fourth overlap the previous one
        rankListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 gets no offset, positions 1 to 3 get a 10dp gap on the left, and
                // position 4 and later get a -20dp left offset. For example, position 5 slides
                // 20dp under position 4.
                if (parent.getChildAdapterPosition(view) > 3) {
                    outRect.left = -CommonUtils.dpToPx(HouseActivity.this, 20);
                } else if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = CommonUtils.dpToPx(HouseActivity.this, 10);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Reads the two extras written by startActivity or startNewGame. The progress shown here
        // is dismissed by the first successful loadRoomInfo.
        roomId = getIntent().getStringExtra("ROOM_ID");
        roomType = getIntent().getStringExtra("ROOM_TYPE");
        connectSocket();
        showProgress();
        requestBack();
    }

    /**
     * Builds a fresh presenter for the current roomId on every call, so a reconnect after a game
     * change also reloads the new room. A URISyntaxException is only printed.
     */
    private void connectSocket() {
        presenter = new HouseInfoPresenter(this, roomId);
        presenter.execute();
        String url = "https://socket.server.example/room_chat";

        try {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            // The server receives the room and the user id in the connect query, and the client
            // uses only the websocket transport.
            options.query = "room=" + roomId + "&uid=" + UserManager.getInstance().getUserId();

            socket = IO.socket(url, options);

            // Listeners are attached before connect() so that the connect event is not missed. On
            // connect, joinedListener emits "joined".
            socket.on("connect", joinedListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", errorListener);
            socket.on("connect_timeout", errorListener);
            socket.on("message", messageListener);
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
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
    }

    @Override
    public void loadRoomInfo(HouseInfo info) {
        if (isFinishing()) return;
        if (info.getCode() == 1) {
            dismissProgress();
            HouseInfo.Data data = info.getData();
            roomData = data;
            // Resetting remainTime here is what ends the poll-at-zero loop in the timer, as long
            // as the server returns more than zero.
            remainTime = data.getRemain_time();
            String creator = data.getCreator();
            // Names longer than 6 characters become their first 5 plus "...". For example, an
            // 8-character name shows 5 characters and the dots, while a 6-character name is kept
            // whole.
            if (!TextUtils.isEmpty(creator) && creator.length() > 6) {
                creator = creator.substring(0, 5) + "...";
            }
            // Covers the case where this room load arrives before any rank list has supplied the
            // reward amount.
            if (TextUtils.isEmpty(rewardCoin)) {
                rewardCoin = "10";
            }
            titleView.setText(creator + "（" + data.getRoom_id() + "）");
            roomDescView.setText(data.getRoom_desc());
            gameNameView.setText(data.getGame_name());
            gameSizeView.setText("人数" + data.getRoom_num() + "/" + data.getSize());
            // A full room viewed by someone who is not a player shows the status dialog, but only
            // once and not while paused.
            if ((data.getRoom_num() == data.getSize()) && (data.getIs_player() != 1) && !paused && !statusDialogShown) {
                HouseStatusDialog.newInstance(data.getStatus(), data.getRoom_num() == data.getSize()).show(getSupportFragmentManager(), "HOUSE_STATUS");
                statusDialogShown = true;
            }
            isPlayer = data.getIs_player() == 1;
            if (("ongoing".equals(data.getStatus()) || "accessing".equals(data.getStatus())) && data.getIs_player() == 1) {
                myRankNumberView.setText(data.getHigh_rank());
                myRankNumberView.setVisibility(View.VISIBLE);
                SpannableString rewardText = new SpannableString("保持排名至少获得" + rewardCoin + "金币");
                // Index 8 is the length of the 8-character prefix "保持排名至少获得", so only the coin
                // number is colored. With "10", the span covers characters 8 to 10.
                rewardText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffcf00")), 8, rewardCoin.length() + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rewardStatusView.setText(rewardText);
                startGameView.setImageResource(R.mipmap.icon_start);
            }
            if ("accessing".equals(data.getStatus()) && data.getIs_player() == 0) {
                myRankNumberView.setVisibility(View.GONE);
                rewardStatusView.setTextColor(Color.parseColor("#ffffcf00"));
                rewardStatusView.setText("未参赛");
                startGameView.setImageResource(R.mipmap.icon_start);
            }
            if ("ongoing".equals(data.getStatus()) && data.getIs_player() == 0) {
                myRankNumberView.setVisibility(View.GONE);
                rewardStatusView.setText("未参赛");
                rewardStatusView.setText("马上结束，不能参与啦～");
                rewardStatusView.setTextColor(Color.parseColor("#ffffff"));
                startGameView.setImageResource(R.mipmap.icon_start_disable);
                if (!paused && !statusDialogShown) {
                    HouseStatusDialog.newInstance(data.getStatus(), data.getRoom_num() == data.getSize()).show(getSupportFragmentManager(), "HOUSE_STATUS");
                    statusDialogShown = true;
                }
            }
            if (("expired".equals(data.getStatus()) || "finished".equals(data.getStatus())) && data.getIs_player() == 1) {
                myRankNumberView.setText(data.getHigh_rank());
                myRankNumberView.setVisibility(View.VISIBLE);
                SpannableString rewardText = new SpannableString("本次比赛获得" + rewardCoin + "金币");
                // Same idea with the 6-character prefix "本次比赛获得". With "10", the span covers
                // characters 6 to 8.
                rewardText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffcf00")), 6, rewardCoin.length() + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rewardStatusView.setText(rewardText);

                startNewGameView.setVisibility(View.VISIBLE);
                startGameView.setVisibility(View.GONE);
                inviteFriendsView.setVisibility(View.GONE);
                // The result of the claim arrives in showRewardDialog. A finished room changes no
                // more, so polling stops and the claim is sent once.
                presenter.claimReward(data.getLq_token_id());
                // The next timer tick that finds remainTime at zero cancels the timer instead of
                // refreshing.
                keepPolling = false;

            }
            if (("expired".equals(data.getStatus()) || "finished".equals(data.getStatus())) && data.getIs_player() == 0) {
                myRankNumberView.setVisibility(View.GONE);
                rewardStatusView.setTextColor(Color.parseColor("#ffffcf00"));
                rewardStatusView.setText("未参赛");
                startNewGameView.setVisibility(View.VISIBLE);
                startGameView.setVisibility(View.GONE);
                inviteFriendsView.setVisibility(View.GONE);
                if (!paused && !statusDialogShown) {
                    HouseStatusDialog.newInstance(data.getStatus(), data.getRoom_num() == data.getSize()).show(getSupportFragmentManager(), "HOUSE_STATUS");
                    statusDialogShown = true;
                }
            }
            // The countdown is scheduled on the first room load that is "accessing" or "ongoing",
            // with no delay and a 1000 ms period. Later loads only update remainTime.
            if ("accessing".equals(data.getStatus())) {
                if (!timerStarted) {
                    timer.schedule(countdownTask, 0, 1000);
                    timerStarted = true;
                }
                // Shows the server's remain_time straight away; the next tick replaces it with the
                // counted-down value.
                roomStatusView.setText("还有" + (data.getSize() - data.getRoom_num()) + "个名额，比赛将于" + CommonUtils.formatDuration(data.getRemain_time()) + "后结束");
            }

            if ("ongoing".equals(data.getStatus())) {
                if (!timerStarted) {
                    timer.schedule(countdownTask, 0, 1000);
                    timerStarted = true;
                }
                roomStatusView.setText("比赛中，" + CommonUtils.formatDuration(data.getRemain_time()) + "后结算奖励");
            }

            // No timer is started for finished or expired rooms. A timer started earlier keeps
            // ticking at zero until keepPolling is cleared.
            if ("finished".equals(data.getStatus()) || "expired".equals(data.getStatus())) {
                roomStatusView.setText("比赛已结束，去参加新比赛吧！");
            }

            ImageLoader.loadImage(gameCoverView, data.getRoom_image());
            ImageLoader.loadImage(roomBackgroundView, data.getRoom_background());
        }
    }

    @Override
    public void loadRankList(RankListInfo info) {
        if (isFinishing()) return;
        if (info.getCode() == 1) {
            rewardCoin = info.getData().getEv_reward_coin();
            rankAdapter.setRanks(info.getData().getRanks(), info.getData().getSize());
        } else {
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the rank request succeeded, which chains every rank refresh into a
        // room refresh.
        presenter.refreshRoomInfo();
    }

    @Override
    public void showRewardDialog(RewardInfo info) {
        if (isFinishing()) return;
        if (info.getCode() == 1 && !paused) {
            RewardDialog.newInstance(info.getData()).show(getSupportFragmentManager(), "REWARD");
        } else {
            keepPolling = false;
        }
    }

    @Override
    public void startNewGame(GameStartInfo info) {
        dismissProgress();
        if (info.getCode() == 1) {
            startActivity(new Intent(HouseActivity.this, HouseActivity.class)
                    .putExtra("ROOM_ID", info.getData().getRoom_id()).putExtra("ROOM_TYPE", roomType));
            finish();
        } else {
            Toast.makeText(this, info.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onHouseClick(View view) {
        // isFastClick drops rapid repeat taps before any case below runs. Every case except
        // tv_invite_desc and ll_all_ranks reads roomData.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.tv_invite_desc:
                RewardRuleDialog.newInstance().show(getSupportFragmentManager(), "REWARD_DIALOG");
                break;

            case R.id.iv_invite_friends:
                // The mini program path carries the room id, the current user id as share_id, the
                // room type and the game name as query parameters.
                WXApiManager.getInstance(this).shareMiniProgram("http://www.qq.com",
                        0,
                        "YOUR_MINIPROGRAM_ID",
                        "pages/index?from=share_game&source=saisai_android_app&room_id=" + roomData.getRoom_id()
                                + "&share_id=" + UserManager.getInstance().getUserId()
                                + "&game_type=" + roomType
                                + "&game_name=" + roomData.getGame_name(),
                        roomData.getRoom_share_desc(),
                        roomData.getRoom_share_desc(),
                        roomData.getRoom_share_img());
                break;

            case R.id.ll_all_ranks:
                if (isPlayer) {
                    startActivity(new Intent(this, RankListActivity.class).putExtra("ROOM_ID", roomId));
                } else {
                    Toast.makeText(this, "开始比赛后才可查看排名", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_start_new_game:
                // The progress shown here is dismissed in startNewGame, whatever result comes
                // back.
                presenter.requestNewGame(roomData.getGame_id(), roomType);
                showProgress();
                break;

            case R.id.iv_start_game:
                // Launches the game with the URL, the token, the cover, the name, the type, the
                // game id and the room id, all taken from the last loaded room data.
                PlayGameActivity.startActivity(this,
                        roomData.getGame_url(),
                        roomData.getLq_token_id(),
                        roomData.getGame_cover(),
                        roomData.getGame_name(),
                        roomData.getType(),
                        roomData.getGame_id(),
                        roomData.getRoom_id());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socket.disconnect();
        socket.off("connect", joinedListener);
        socket.off("disconnect", disconnectListener);
        socket.off("connect_error", errorListener);
        socket.off("connect_timeout", errorListener);
        socket.off("message", messageListener);
        timer.cancel();
    }

    /**
     * Runs on the socket's thread. The only action taken on connect is to emit "joined" with an
     * empty payload.
     */
    private Emitter.Listener joinedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            socket.emit("joined", "");
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };

    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Drops messages that arrive after the screen starts closing. Otherwise the message is
            // handed to the UI thread, because the adapter and views are changed there.
            if (isFinishing() || isDestroyed()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument is read as a JSONObject. A "score" message also triggers
                    // a rank list refresh (then a room refresh), so counts and rank follow it.
                    MessageInfo info = new MessageInfo((JSONObject) args[0]);
                    messageAdapter.addMessage(info);
                    if ("score".equals(info.getType())) {
                        presenter.refreshRankList();
                    }
                    // Scrolls to the newest message, which sits at the last index, count minus
                    // one.
                    messageListView.smoothScrollToPosition(messageAdapter.getMessageCount() - 1);
                }
            });
        }
    };

    public void showLoading() {

    }

    @Override
    public void showError() {

    }

    /**
     * Assigned in bindViews. Its click listener opens the game picker.
     */
    private TextView changeGameView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            socket.disconnect();
            socket.off("connect", joinedListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", errorListener);
            socket.off("connect_timeout", errorListener);
            socket.off("message", messageListener);
            socket = null;
            roomId = data.getStringExtra("ROOM_ID");
            roomType = data.getStringExtra("ROOM_TYPE");
            connectSocket();
        }
    }
}
