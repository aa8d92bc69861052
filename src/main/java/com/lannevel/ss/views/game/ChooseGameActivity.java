/*
 * Shows one game at a time from a list fetched for a room type. A change button cycles through the
 * games. The choose button acts by room type: "pay" and "match" open their screens directly and
 * close this one, while "public" and "quick" send a presenter request whose callback opens
 * HouseActivity with the returned room id. A game with a non-empty rank is shown in a separate
 * layout that shows its rank and reward. When the application's guide flag is set, a guide built
 * in showNextTipViewOnCreated starts MatchGameActivity for the current game from its callback.
 */
package com.lannevel.ss.views.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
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
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.views.game.model.ChooseGameInfo;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;
import com.lannevel.ss.views.saisai.model.GameStartInfo;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;
import com.lannevel.stat.boxtracker.payload.NetworkState;

import java.util.List;

public class ChooseGameActivity extends BaseActivity implements View.OnClickListener, GameContract.GameView {

    private String roomType;
    private TextView titleView;
    private GameContract.GamePresenter presenter;
    private View normalItemView, highRankItemView;
    private ImageView changeGameButton;
    private ImageView chooseGameButton;
    private View moreGameButton;
    private d.a.a.a_2 guide; // manGuide

    /**
     * The list from the last successful load; it stays null until loadGameList accepts a response.
     */
    private List<ChooseGameInfo.GameInfo> gameList;

    private GameItemHolder normalItemHolder;
    private HighRankHolder highRankHolder;

    /**
     * The game now on screen. It stays null until showNextGame first succeeds, and onClick ignores
     * every button until then.
     */
    private ChooseGameInfo.GameInfo currentGame;


    public static void startActivity(Context context, String roomType) {
        // Without a connection only a toast is shown and the screen is not opened.
        if (!NetworkState.isConnected(context)) {
            Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ChooseGameActivity.class);
        intent.putExtra("ROOM_TYPE", roomType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_game);
        initView();
        findViews();
    }

    private void findViews() {
        normalItemView = findViewById(R.id.rl_game_item);
        highRankItemView = findViewById(R.id.rl_game_item1);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择比赛游戏");
        chooseGameButton = findViewById(R.id.iv_choose_game);
        chooseGameButton.setOnClickListener(this);
        changeGameButton = findViewById(R.id.iv_change_game);
        changeGameButton.setOnClickListener(this);
        moreGameButton = findViewById(R.id.tv_more_game);
        moreGameButton.setOnClickListener(this);

        // Each holder looks up its views inside its own item view. Both items are in the layout,
        // but showNextGame keeps only one of them visible.
        normalItemHolder = new GameItemHolder(normalItemView);
        highRankHolder = new HighRankHolder(highRankItemView);
    }


	/**
	 * 拥有自定义靶心的引导类型
	 */
	public void showNextTipViewOnCreated() {

		guide = new d.a.a.a_2(this)
		.a(false)
		.a(new d.a.a.a.a_2.b_2() {
			@Override
			public void a() {
				guide.a(R.id.iv_choose_game, R.layout.dialog_man_guide_step_six, new d.a.a.b.c_2() {
					@Override
					public void a(float leftMargin, float topMargin,
								  RectF rectF, d.a.a.a_2.c_2 tipInfo) {
						if (getResources() != null) {
							tipInfo.b = getResources().getDimension(R.dimen.dp_10);
							tipInfo.d = topMargin + rectF.height();
						}
					}
				}, new d.a.a.c.b_2());
				guide.e();
			}
		})
		.a(new d.a.a.a.a_2.a_3() {
			@Override
			public void a() {
                // This callback reads currentGame, so it relies on a game having been shown.
                MatchGameActivity.startActivity(ChooseGameActivity.this, currentGame.get_id());

				guide.f();
				ChooseGameActivity.this.finish();
			}
		});

		EventTracker.trackEvent("b_force_start_game");
	}

    @Override
    protected void initView() {

        // The room type comes from the intent extra set in startActivity. onClick switches on it,
        // so it must be present.
        roomType = getIntent().getStringExtra("ROOM_TYPE");
        presenter = new GamePresenterImpl(this);
        presenter.getGameList(roomType);
        requestBack();
		// The guide is built only when the application-wide flag is set.
		if(SaisaiApplication.isShowGuide) {
			showNextTipViewOnCreated();
		}
    }

    /**
     * This holds the index of the next game to show, not of the one on screen.
     */
    private int gameIndex = 0;

    // 依次展示列表中的下一个游戏，到末尾后重置下标
    private void showNextGame() {
        // With 3 games, successive calls show games 0, 1 and 2, and the fourth shows game 0 again.
        if (gameList != null && gameList.size() > 0 && gameIndex < gameList.size()) {
            currentGame = gameList.get(gameIndex);
            gameIndex = (gameIndex + 1) % gameList.size();
            // A non-empty rank selects the high-rank layout; an empty or null rank uses the normal
            // one.
            if (!TextUtils.isEmpty(currentGame.getRank())) {
                highRankHolder.bindHighRank();
                normalItemView.setVisibility(View.GONE);
                highRankItemView.setVisibility(View.VISIBLE);
            } else {
                normalItemHolder.bindNormal();
                normalItemView.setVisibility(View.VISIBLE);
                highRankItemView.setVisibility(View.GONE);
            }
        } else {
            // The index is also reset when it is out of range after a reload. For example, with
            // index 2 and a new list of 2 games, this call shows nothing and the next call shows
            // game 0.
            gameIndex = 0;
        }
    }


    @Override
    public void loadGameList(ChooseGameInfo gameInfo) {
        dismissProgress();
        if (isFinishing()){
            return;
        }
        // Only code 1 with a non-empty list replaces the list. Any other response keeps the
        // previous list and the game on screen.
        if (gameInfo != null && gameInfo.getCode() == 1 && gameInfo.getData() != null
                && gameInfo.getData().size() > 0) {
            gameList = gameInfo.getData();
            // The index is not reset on reload, so the display continues from the position reached
            // before.
            showNextGame();
        }
    }

    @Override
    public void showError() {
        dismissProgress();
    }

    public void showLoading() {

    }

    @Override
    public void loadQuickGame(GameStartInfo gameStartInfo) {
        dismissProgress();
        // Code 1 means success. The room id from the response and this screen's room type open the
        // room, and this screen closes.
        if (!isFinishing() && gameStartInfo != null && gameStartInfo.getCode() == 1) {
            HouseActivity.startActivity(this, gameStartInfo.getData().getRoom_id(), roomType);
            finish();
            return;
        }
        // On failure the server message, if the reply could be read, is shown and the screen stays
        // open.
        if (gameStartInfo != null) {
            Toast.makeText(this, gameStartInfo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadAccessGame(GameStartInfo gameStartInfo) {
        // This handles the "public" request exactly as loadQuickGame handles "quick".
        dismissProgress();
        if (!isFinishing() && gameStartInfo != null && gameStartInfo.getCode() == 1) {
            HouseActivity.startActivity(this, gameStartInfo.getData().getRoom_id(), roomType);
            finish();
            return;
        }
        if (gameStartInfo != null) {
            Toast.makeText(this, gameStartInfo.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getPageId() {
        return "p_more_game";
    }

    @Override
    public void onClick(View v) {
        // Every button, including "more games", does nothing until a game has been shown.
        if (currentGame == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_change_game:
                showNextGame();
                break;
            case R.id.iv_choose_game:
                // Quick repeated taps are dropped, so the same request is not sent twice.
                if (ClickUtils.isFastClick()) {
                    break;
                }
                if (currentGame == null) {
                    break;
                }
                // A room type other than these four does nothing. "pay" and "match" close this
                // screen at once, while "public" and "quick" show progress and wait for
                // loadAccessGame or loadQuickGame.
                switch (roomType) {
                    case "pay":
                        PayMatchActivity.startPayMatchActivity(this, currentGame.get_id(), currentGame.getGame_name());
                        finish();
                        break;
                    case "public":
                        showProgress();
                        presenter.accessGame(currentGame.getRoom_id());
                        break;
                    case "quick":
                        showProgress();
                        presenter.startQuickGame(currentGame.getGame_id(),
                                currentGame.getRoom_id());
                        break;
                    case "match":
                        // This is the last case, so the missing break causes no fall-through.
                        MatchGameActivity.startActivity(this, currentGame.get_id());
                        finish();

                }

                break;
            case R.id.tv_more_game:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Opens the full game list for the same room type in place of this screen.
                MoreGameActivity.startActivity(this, roomType);
                finish();
                break;

        }
    }

    class GameItemHolder {
        TextView gameName;
        ImageView gameCover;
        public GameItemHolder(View view) {
            gameName = view.findViewById(R.id.tv_game_name);
            gameCover = view.findViewById(R.id.iv_game_cover);
        }

        void bindNormal() {
            // This writes to normalItemHolder's views. That is the only GameItemHolder instance,
            // so it is the same object this method is called on.
            ImageLoader.load(normalItemHolder.gameCover,
                    currentGame.getGame_cover());
            normalItemHolder.gameName
                    .setText(currentGame.getGame_name());
        }
    }

    class HighRankHolder {
        TextView gameName;
        TextView highRankText;
        TextView rewardText;
        TextView rankText;

        ImageView gameCover;

        public HighRankHolder(View view) {
            gameName = view.findViewById(R.id.tv_game_name);
            gameCover = view.findViewById(R.id.iv_game_cover);
            rewardText = view.findViewById(R.id.tv_reward);
            highRankText = view.findViewById(R.id.tv_high_rank);
            rankText = view.findViewById(R.id.tv_rank);
        }

        void bindHighRank() {
            // This also sets the name in the normal item, which stays hidden while this layout is
            // shown.
            normalItemHolder.gameName
                    .setText(currentGame.getGame_name());
            ImageLoader.load(gameCover, currentGame.getGame_cover());
            gameName.setText(currentGame.getGame_name());
            highRankText.setText("当前排名：" + currentGame.getRank());
            rankText.setText(
                    currentGame.getRank() + "/" + currentGame.getSize());
            SpannableString rewardCopyText = new SpannableString(
                    "保持排名至少获得" + currentGame.getReward_copy() + "金币");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffffcf00"));
            // The span starts after the 8-character prefix. For a reward of "100", the text is 13
            // characters long and the span covers indices 8 to 11, so only "100" is coloured and
            // not the trailing "金币".
            rewardCopyText.setSpan(span, 8, currentGame.getReward_copy().length() + 8,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            rewardText.setText(rewardCopyText);
        }
    }
}
