/*
 * Checks three refusals that the home paths depend on. Re-opening help on an order that was
 * cancelled must show and then clear the spinner. A match for an unknown game id shows the
 * server's refusal toast and no rewards. A user config answer that has no data must not break home
 * loading.
 */
package com.lannevel.ss.tests.saisai;

import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.saisai.SaisaiFragment;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Refusals on the paths the jobs rest on: a re-open of a help order that is gone, a match for an unknown game, a config without data. */
@RunWith(AppRunner.class)
public class HomeErrorsTest {

    @Test
    public void refusedReopenClearsTheSpinnerAndUnknownMatchGameIsToldOf() throws Exception {
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        // An order whose help round has already expired, so the first-round-over view and its
        // re-open link appear.
        int order = SaisaiFlow.order(1181002, 401);
        StandIn.expireHelp(SaisaiFlow.userId());
        MainActivity main = AppFlow.startApp();
        AppFlow.homeLoaded(main);
        SaisaiFragment home = SaisaiFlow.home(main);
        AppFlow.idleUntil("help over", () -> home.getView().findViewById(R.id.rl_expired_first).getVisibility() == View.VISIBLE);
        // Cancelling the order behind the panel's back makes the re-open request fail.
        AppFlow.call(ApiClient.getInstance().apiService.cancelOrder(UserManager.getInstance().getMallToken(),
                AppFlow.body("orderId", order)));
        AppFlow.advance(600);
        home.getView().findViewById(R.id.tv_reopen_help).performClick();
        // Flushes the child fragment transaction so the spinner can be seen before any answer
        // arrives.
        home.getChildFragmentManager().executePendingTransactions();
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("progress"));
        AppFlow.idleUntil("spinner gone", () -> home.getChildFragmentManager().findFragmentByTag("progress") == null);

        // "404" is a game id the server does not know.
        MatchGameActivity.startActivity(main, "404");
        MatchGameActivity match = Robolectric.buildActivity(MatchGameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppFlow.idleUntil("refusal", () -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((android.support.v7.widget.RecyclerView) match.findViewById(R.id.rv_reward)).getChildCount());
    }

    @Test
    public void aUserConfigWithoutDataIsPassedOver() throws Exception {
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        // A 200 answer whose JSON has a code but no data field.
        StandIn.breakNext("/user/config", 200, "{\"code\":1}");
        MainActivity main = AppFlow.startApp();
        AppFlow.homeLoaded(main);
        AppFlow.idleUntilAnswered(); // the answer is handled without a crash
    }
}
