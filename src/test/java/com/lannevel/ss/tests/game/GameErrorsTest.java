/*
 * Checks that the game paths refuse and stay put: joining from the ticket dialog while offline,
 * choosing a room closed after the list loaded, unparseable room answers, and the help screen for
 * a user with no order. Offline is made by clearing the shadow ConnectivityManager's active
 * network, which is restored afterwards, and failures come from StandIn.finishRoom and
 * StandIn.breakNext. Each case asserts a toast or an unchanged screen rather than a started
 * activity.
 */
package com.lannevel.ss.tests.game;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.InviteFriendHelpActivity;
import com.lannevel.ss.views.game.ChooseGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Refusals on the game paths: offline game choice, a room closed before joining, help without an order. */
@RunWith(AppRunner.class)
public class GameErrorsTest {

    @Test
    public void offlineChoiceAndAClosedRoomToastAndStay() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        GameFlow.tap(main, R.id.tv_ticket);
        // The dialog's tag begins with a space and must be matched exactly.
        Dialog ticket = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(" ReceiveTicketDialog")).getDialog();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // The current network is kept so that being online can be restored for the second half of
        // the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Emptying the queue of started screens means the null check below can only be about the
        // join tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        GameFlow.tap(ticket.getWindow().getDecorView(), R.id.tv_join_match);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        GameFlow.tap(main, R.id.ll_public_game_title);
        ChooseGameActivity pub = GameFlow.open(main, ChooseGameActivity.class);
        AppFlow.idleUntil("game list", () -> pub.findViewById(R.id.rl_game_item).getVisibility() == View.VISIBLE);
        // The room is closed after the list has loaded, so only the join request meets the closed
        // room.
        StandIn.finishRoom("800001");
        GameFlow.tap(pub, R.id.iv_choose_game);
        AppFlow.idleUntil("refusal", () -> "比赛已结束".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows a toast and leaves the choice screen open.
        assertFalse(pub.isFinishing());
    }

    @Test
    public void unreadableRoomAnswersLeaveTheChoiceOpen() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        ChooseGameActivity quick = GameFlow.choose(main, R.id.ll_quick_game_title);
        // The next answer on that path has status 200 and a body that cannot be parsed, so only
        // the parsing can reject it.
        StandIn.breakNext("/room/quick_start", 200, "not json");
        GameFlow.tap(quick, R.id.iv_choose_game);
        // Waiting for the answer makes sure the screen has handled the bad body before its state
        // is checked.
        AppFlow.idleUntilAnswered();
        assertFalse(quick.isFinishing());

        ChooseGameActivity pub = GameFlow.choose(main, R.id.ll_public_game_title);
        StandIn.breakNext("/room/access", 200, "not json");
        GameFlow.tap(pub, R.id.iv_choose_game);
        AppFlow.idleUntilAnswered();
        assertFalse(pub.isFinishing());
    }

    @Test
    public void helpWithoutAnOrderToastsTheServersWord() throws Exception {
        GameFlow.home("wx-code-bob");
        InviteFriendHelpActivity help = Robolectric.buildActivity(InviteFriendHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteFriendHelpActivity.class)).setup().get();
        // The tap sits inside the condition so it is repeated on every poll until the screen's
        // data has arrived and the server's refusal is shown.
        AppFlow.idleUntil("help answer", () -> {
            GameFlow.tap(help, R.id.iv_invite_help);
            return "暂无助力订单".equals(ShadowToast.getTextOfLatestToast());
        });
        // With no order, the product name is never filled in.
        assertEquals("", GameFlow.text(help, R.id.tv_name));
    }
}
