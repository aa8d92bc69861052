/*
 * Runs the diamond match screen from its config to the reward. dialog() waits for a tagged
 * fragment and returns its dialog's decor view, and tap() spaces every click by 600 ms of
 * scheduler time. The first start fails for lack of funds. The test then pays an order and reloads
 * the home tab until the ticket figure shows it, and pays the entry fee. It cancels an exit,
 * starts the game, posts a score and finishes the room. Claiming the reward and closing its dialog
 * finishes the screen.
 */
package com.lannevel.ss.tests.saisai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the diamond match from config and entry fee to the final ranks, the reward, change game and exit. */
@RunWith(AppRunner.class)
public class PayMatchTest {

    /**
     * Returns the whole decor view, so callers can find any view in the dialog's layout by id.
     */
    private static View dialog(FragmentManager fm, String tag) {
        AppFlow.idleUntil(tag, () -> fm.findFragmentByTag(tag) != null);
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static void tap(Activity a, int id) {
        AppFlow.advance(600);
        a.findViewById(id).performClick();
    }

    @Test
    public void feeMatchingPlayRanksRewardAndExit() throws Exception {
        MainActivity main = SaisaiFlow.startLoggedIn("wx-code-alice", "小爱");
        PayMatchActivity.startPayMatchActivity(main, "190422", "弹弓漂移");
        ActivityController<PayMatchActivity> controller =
                Robolectric.buildActivity(PayMatchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PayMatchActivity pay = controller.get();
        FragmentManager fm = pay.getSupportFragmentManager();
        RecyclerView rewards = pay.findViewById(R.id.rv_reward);
        AppFlow.idleUntil("config", () -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() == 10);
        assertEquals("参加钻石赛需花费0.5元参赛金", SaisaiFlow.text(pay.getWindow().getDecorView(), R.id.tv_match_tips));

        tap(pay, R.id.tv_change_game);
        Intent more = shadowOf(pay).getNextStartedActivity();
        ((TextView) pay.findViewById(R.id.tv_game_name)).setText("");
        shadowOf(pay).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("GAME_ID", "190422"));
        AppFlow.idleUntil("config again", () -> SaisaiFlow.text(pay.getWindow().getDecorView(), R.id.tv_game_name).equals("弹弓漂移"));

        tap(pay, R.id.iv_start_match);
        // With no tickets yet, the start tap opens the MoneyNotEnough dialog instead of starting a
        // match.
        dialog(fm, "MoneyNotEnough").findViewById(R.id.tv_close_dialog).performClick();

        StandIn.payOrder(SaisaiFlow.order(1181002, 401));
        AppFlow.advance(600);
        // Tapping the head reloads user info on the home tab. The ticket text reaching 1.59 shows
        // the paid order is counted before the fee is tried again.
        SaisaiFlow.home(main).getView().findViewById(R.id.iv_user_head).performClick();
        AppFlow.idleUntil("tickets", () -> SaisaiFlow.text(SaisaiFlow.home(main).getView(), R.id.tv_ticket).equals("1.59"));
        tap(pay, R.id.iv_start_match);
        // With enough tickets, the confirm-pay dialog appears, and confirming it starts matching.
        dialog(fm, "ConfirmPayReward").findViewById(R.id.tv_confirm_dialog).performClick();
        AppFlow.idleUntil("matching", () -> pay.findViewById(R.id.tv_matching).getVisibility() == View.VISIBLE);

        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog(fm, " ConfirmExitPayMatch").findViewById(R.id.tv_close_dialog).performClick();
        assertFalse(pay.isFinishing());

        AppFlow.advance(11_000);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_start_game).getVisibility());
        tap(pay, R.id.iv_start_game);
        // The one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        AppFlow.idleUntil("game", () -> {
            // Drains every recorded started intent, since others may come first, and keeps the one
            // that targets PlayGameActivity.
            for (Intent i; (i = shadowOf(pay).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(PlayGameActivity.class.getName())) started[0] = i;
            }
            return started[0] != null;
        });
        Intent game = started[0];
        String room = game.getStringExtra("ROOM_ID");

        // Pausing and resuming stands for coming back from the game. The screen then shows the
        // user's score and a counter of one player still in the game.
        controller.pause().resume();
        AppFlow.idleUntil("room ongoing", () -> pay.findViewById(R.id.ll_my_score).getVisibility() == View.VISIBLE);
        assertTrue(SaisaiFlow.text(pay.getWindow().getDecorView(), R.id.tv_user_counter).startsWith("1名玩家还在游戏中"));
        StandIn.postScore(room, SaisaiFlow.userId(), 999);
        StandIn.finishRoom(room);
        // The score of 999 and the finished room are set up before this 3000 ms advance, which
        // gives the screen time to show the final ranks.
        AppFlow.advance(3000);
        AppFlow.idleUntil("ranks", () -> pay.findViewById(R.id.iv_get_reward).getVisibility() == View.VISIBLE);
        assertEquals("领取奖励", SaisaiFlow.text(pay.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView ranks = pay.findViewById(R.id.rv_users);
        assertEquals("1", SaisaiFlow.text(ranks.getChildAt(0), R.id.tv_rank));
        assertEquals("小爱", SaisaiFlow.text(ranks.getChildAt(0), R.id.tv_user_name));

        tap(pay, R.id.iv_get_reward);
        View reward = dialog(fm, "PAY_REWARD_DIALOG");
        // The number in the reward dialog must equal the diamond figure on the first rank row.
        assertEquals(SaisaiFlow.text(ranks.getChildAt(0), R.id.tv_diamond), SaisaiFlow.text(reward, R.id.tv_number));
        // After the tap, the reward button is disabled.
        assertFalse(pay.findViewById(R.id.iv_get_reward).isEnabled());
        reward.findViewById(R.id.tv_close_dialog).performClick();
        // Closing the reward dialog sets INDEX_ACTION to 1 and finishes the screen.
        assertEquals(1, MainActivity.INDEX_ACTION);
        assertTrue(pay.isFinishing());
    }
}
