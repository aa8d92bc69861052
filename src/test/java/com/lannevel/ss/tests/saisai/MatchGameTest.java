/*
 * Walks the coin match screen from its config to the rank dialog, then through both ways of
 * leaving. open() builds a fully set-up activity from the intent the main activity recorded.
 * startMatch() spaces its tap with a 600 ms advance and returns once matching shows. The test
 * swaps the game through a faked more-games result, then starts a match and advances time until
 * ten players fill in. It launches the game, posts a score and resumes to get the rank dialog, and
 * matches again. It cancels an exit and lets a 41-second wait end the match. Finally it confirms
 * an exit on a second screen.
 */
package com.lannevel.ss.tests.saisai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;
import com.lannevel.ss.tests.support.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the coin match from config to the rank dialog, match again, change game, exit and timeout. */
@RunWith(AppRunner.class)
public class MatchGameTest {

    /**
     * MatchGameActivity.startActivity only records an intent on the main shadow. Building from
     * getNextStartedActivity and calling setup runs create, start and resume. The returned
     * controller is kept so the test can pause and resume the screen later.
     */
    private static ActivityController<MatchGameActivity> open(MainActivity main) {
        MatchGameActivity.startActivity(main, "190422");
        return Robolectric.buildActivity(MatchGameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Expects the screen's config to be loaded already. It returns once the matching view is
     * visible, so callers continue from a running match.
     */
    private static void startMatch(MatchGameActivity match) {
        AppFlow.advance(600);
        match.findViewById(R.id.iv_start_match).performClick();
        AppFlow.idleUntil("matching", () -> match.findViewById(R.id.tv_matching).getVisibility() == View.VISIBLE);
    }

    @Test
    public void matchRankAgainChangeGameExitAndTimeout() throws Exception {
        MainActivity main = SaisaiFlow.startLoggedIn("wx-code-alice", "小爱");
        ActivityController<MatchGameActivity> controller = open(main);
        MatchGameActivity match = controller.get();
        View root = match.getWindow().getDecorView();
        RecyclerView rewards = match.findViewById(R.id.rv_reward);
        // Ten reward rows is the sign that the config for game 190422 has arrived.
        AppFlow.idleUntil("config", () -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() == 10);
        assertEquals("弹弓漂移", SaisaiFlow.text(root, R.id.tv_game_name));
        assertEquals("参加匹配赛需花费100金币", SaisaiFlow.text(root, R.id.tv_match_tips));

        AppFlow.advance(600);
        match.findViewById(R.id.tv_change_game).performClick();
        Intent more = shadowOf(match).getNextStartedActivity();
        assertEquals(MoreGameActivity.class.getName(), more.getComponent().getClassName());
        // The result is handed straight to the match screen as if MoreGameActivity had returned
        // game 190501. The wait below passes once the screen shows that game's name.
        shadowOf(match).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("GAME_ID", "190501"));
        AppFlow.idleUntil("other game", () -> SaisaiFlow.text(root, R.id.tv_game_name).equals("跳一跳"));

        startMatch(match);
        // The coin toast uses a custom view, so its text is read from tv_coin inside the toast's
        // view rather than through getTextOfLatestToast.
        assertEquals("扣除100金币", SaisaiFlow.text(ShadowToast.getLatestToast().getView(), R.id.tv_coin));
        // 11 seconds of scheduler time must be enough for the match to fill. After it, the
        // start-game row shows and each of the first ten player rows has a non-empty name.
        AppFlow.advance(11_000);
        assertEquals(View.VISIBLE, match.findViewById(R.id.ll_start_game).getVisibility());
        RecyclerView players = match.findViewById(R.id.rv_users);
        for (int i = 0; i < 10; i++) {
            assertFalse("player " + i, SaisaiFlow.text(players.getChildAt(i), R.id.tv_player_name).isEmpty());
        }
        match.findViewById(R.id.iv_start_game).performClick();
        Intent game = shadowOf(match).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), game.getComponent().getClassName());
        String room = game.getStringExtra("ROOM_ID");
        assertNotNull(room);

        // The score is posted under the logged-in user's id, so the rank dialog shows 500 as this
        // user's best score at rank 1.
        assertTrue(StandIn.postScore(room, UserManager.getInstance().getUserId(), 500));
        // Pausing and resuming stands for coming back from the game, and the rank dialog is only
        // awaited after this resume.
        controller.pause().resume();
        AppFlow.idleUntil("rank dialog", () -> match.getSupportFragmentManager().findFragmentByTag("MATCH_RANK") != null);
        View rank = ((DialogFragment) match.getSupportFragmentManager().findFragmentByTag("MATCH_RANK")).getDialog()
                .findViewById(R.id.rv_ranks).getRootView();
        assertEquals("最高排名:1", SaisaiFlow.text(rank, R.id.tv_high_rank));
        assertEquals("最高分数:500", SaisaiFlow.text(rank, R.id.tv_high_score));
        assertEquals("赢取奖励500金币", SaisaiFlow.text(rank, R.id.tv_reward_coin));
        assertEquals("金币余额已更新：2900金币", SaisaiFlow.text(rank, R.id.tv_current_coin));
        rank.findViewById(R.id.tv_match_again).performClick();
        AppFlow.idleUntil("matching again", () -> match.findViewById(R.id.tv_matching).getVisibility() == View.VISIBLE);

        // onKeyDown is called directly with a back key-down, which runs the activity's own back
        // handling and opens the exit confirm dialog.
        match.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppFlow.idleUntil("exit dialog", () -> match.getSupportFragmentManager().findFragmentByTag(" ConfirmExitPayMatch") != null);
        DialogFragment exit = (DialogFragment) match.getSupportFragmentManager().findFragmentByTag(" ConfirmExitPayMatch");
        // Closing the confirm dialog must leave the screen open while matching continues.
        exit.getDialog().findViewById(R.id.tv_close_dialog).performClick();
        assertFalse(match.isFinishing());

        // After 41 seconds of matching with no start, the screen sets MainActivity.INDEX_ACTION to
        // 2, starts MainActivity and finishes.
        AppFlow.advance(41_000);
        assertEquals(2, MainActivity.INDEX_ACTION);
        assertEquals(MainActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        assertTrue(match.isFinishing());

        // A second screen from the same main activity covers the other exit path: the back icon,
        // then the confirm button, which finishes the screen.
        MatchGameActivity second = open(main).get();
        AppFlow.idleUntil("config", () -> ((RecyclerView) second.findViewById(R.id.rv_reward)).getAdapter() != null);
        startMatch(second);
        AppFlow.advance(600);
        second.findViewById(R.id.iv_back).performClick();
        AppFlow.idleUntil("exit dialog", () -> second.getSupportFragmentManager().findFragmentByTag(" ConfirmExitPayMatch") != null);
        ((DialogFragment) second.getSupportFragmentManager().findFragmentByTag(" ConfirmExitPayMatch")).getDialog()
                .findViewById(R.id.tv_confirm_dialog).performClick();
        assertTrue(second.isFinishing());
    }
}
