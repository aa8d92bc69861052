/*
 * Lists the games for a room type in a three-column grid and acts on the game the user picks. It
 * has two modes, set by openType. In mode 0 it starts the next screen itself: MatchGameActivity,
 * PayMatchActivity or, after a successful server reply, HouseActivity. In mode 1, used by
 * startActivityForResult, it returns the selection to the caller instead: GAME_ID for "match" and
 * "pay", and ROOM_ID with ROOM_TYPE for "public" and "quick" once the request succeeds. It closes
 * after every successful choice.
 */
package com.lannevel.ss.views.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.ss.R;
import com.lannevel.ss.adapter.GameChooseAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.util.SpaceItemDecoration;
import com.lannevel.ss.views.game.model.ChooseGameInfo;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;
import com.lannevel.ss.views.saisai.model.GameStartInfo;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;

public class MoreGameActivity extends BaseActivity implements GameChooseAdapter.OnGameChooseListener, MoreGameContract.MoreGameView {

    private String roomType;
    private TextView titleView;
    private MoreGameContract.MoreGamePresenter presenter;

    private RecyclerView gameRecycler;
    private GameChooseAdapter adapter;
    /**
     * 0 when opened by startActivity and 1 when opened by startActivityForResult; it decides
     * whether a choice opens the next screen or is returned as a result.
     */
    private int openType = 0;

    public static void startActivity(Context context, String roomType) {
        Intent intent = new Intent(context, MoreGameActivity.class);
        intent.putExtra("ROOM_TYPE", roomType);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String roomType, int requestCode) {
        Intent intent = new Intent(activity, MoreGameActivity.class);
        // OPEN_TYPE 1 switches the screen into result mode.
        intent.putExtra("ROOM_TYPE", roomType).putExtra("OPEN_TYPE", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_game);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择比赛游戏");
        gameRecycler = findViewById(R.id.rv_game_list);
        // The grid has three columns.
        gameRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // 5 dp is converted to pixels for the space between cells.
        gameRecycler.addItemDecoration(new SpaceItemDecoration(CommonUtils.dpToPx(this, 5.0F)));
        // The room type and mode must be read before initView, because initView requests the list
        // for this room type.
        roomType = getIntent().getStringExtra("ROOM_TYPE");
        openType = getIntent().getIntExtra("OPEN_TYPE", 0);
        initView();

    }

    @Override
    protected void initView() {
        presenter = new MoreGamePresenterImpl(this);
        presenter.getGameList(roomType);
        requestBack();
    }

    @Override
    public void loadGameList(ChooseGameInfo chooseGameInfo) {
        if (isFinishing()){
            return;
        }
        // Each code-1 response builds a new adapter that replaces the previous grid; any other
        // response leaves the grid unchanged.
        if (chooseGameInfo != null && chooseGameInfo.getCode() == 1) {
            adapter = new GameChooseAdapter(chooseGameInfo.getData(), this);
            adapter.setOnGameChooseListener(this);
            gameRecycler.setAdapter(adapter);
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
        if (!isFinishing() && gameStartInfo != null && gameStartInfo.getCode() == 1) {
            // In mode 0 the room opens directly; in mode 1 the room id and room type go back to
            // the caller.
            if (openType == 0) {
                HouseActivity.startActivity(this, gameStartInfo.getData().getRoom_id(), roomType);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ROOM_ID", gameStartInfo.getData().getRoom_id());
                intent.putExtra("ROOM_TYPE", roomType);
                setResult(RESULT_OK, intent);
            }
            // The screen closes in both modes once the request succeeds.
            finish();
            return;
        }
        // On failure the server message, if the reply could be read, is shown and the list stays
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
            if (openType == 0) {
                HouseActivity.startActivity(this, gameStartInfo.getData().getRoom_id(), roomType);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ROOM_ID", gameStartInfo.getData().getRoom_id());
                intent.putExtra("ROOM_TYPE", roomType);
                setResult(RESULT_OK, intent);
            }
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
    public void onGameChooseClick(ChooseGameInfo.GameInfo gameInfo) {
        // A room type other than these four does nothing.
        switch (roomType) {
            case "match":
                if (openType == 0) {
                    MatchGameActivity.startActivity(this, gameInfo.get_id());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("GAME_ID", gameInfo.get_id());
                    // The "match" and "pay" results carry only GAME_ID, with no room type, unlike
                    // the results from the room requests.
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case "pay":
                if (openType == 0) {
                    PayMatchActivity.startPayMatchActivity(this, gameInfo.get_id(), gameInfo.getGame_name());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("GAME_ID", gameInfo.get_id());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case "public":
                // "public" and "quick" keep the list open and show progress until loadAccessGame
                // or loadQuickGame dismisses it.
                showProgress();
                presenter.accessGame(gameInfo.getRoom_id());
                break;
            case "quick":
                showProgress();
                presenter.startQuickGame(gameInfo.getGame_id(),
                        gameInfo.getRoom_id());
                break;

        }
    }
}
