/*
 * Drives the full game grid reached from each home entry, checking where a pick leads for each
 * room type and what happens when the grid runs in result mode or gets bad room answers. more()
 * walks from a home entry through ChooseGameActivity's more-games link to MoreGameActivity. grid()
 * then waits until cells are laid out, and only then can pick() find a cell by its visible title
 * and tap it. Each room type has its own destination: match and pay open an activity straight
 * away. Public and quick first wait for a room answer before HouseActivity starts and the grid
 * finishes.
 */
package com.lannevel.ss.tests.game;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the full game grid, choosing in it for each room type, and its result mode. */
@RunWith(AppRunner.class)
public class MoreGameTest {

    /**
     * Returns only once the grid shows cells, because grid() waits for them; callers can therefore
     * pick() at once.
     */
    private static MoreGameActivity more(MainActivity main, int entry) {
        ChooseGameActivity choose = GameFlow.choose(main, entry);
        GameFlow.tap(choose, R.id.tv_more_game);
        return grid(GameFlow.open(choose, MoreGameActivity.class));
    }

    private static MoreGameActivity grid(MoreGameActivity more) {
        // Cells are laid out after setup returns, so without this wait pick() would see zero
        // children and fail with "no cell".
        RecyclerView grid = more.findViewById(R.id.rv_game_list);
        AppFlow.idleUntil("game grid", () -> grid.getChildCount() > 0);
        return more;
    }

    /** Taps the grid's cell of the named game. */
    private static void pick(MoreGameActivity more, String name) {
        // Scans only attached children, not the adapter's item count, so a game scrolled out of
        // view cannot be picked.
        RecyclerView grid = more.findViewById(R.id.rv_game_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString())) {
                // Moves the clock 600 ms before the click, as every tap in these tests does.
                AppFlow.advance(600);
                grid.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no visible cell's title equals the name exactly.
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void gridChoosesForEachRoomTypeAndAnswersACaller() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");

        MoreGameActivity match = more(main, R.id.ll_match_game_title);
        RecyclerView grid = match.findViewById(R.id.rv_game_list);
        // The grid uses three columns, and the match entry's list holds exactly two games.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        pick(match, "跳一跳");
        // The match type starts MatchGameActivity with the picked game's id and closes the grid at
        // once, with no wait.
        assertEquals("190501", GameFlow.started(match, MatchGameActivity.class).getStringExtra("GAME_ID"));
        assertTrue(match.isFinishing());

        MoreGameActivity pay = more(main, R.id.ll_pay_game_title);
        pick(pay, "弹弓漂移");
        assertEquals("弹弓漂移", GameFlow.started(pay, PayMatchActivity.class).getStringExtra("GAME_NAME"));

        MoreGameActivity pub = more(main, R.id.ll_public_game_title);
        pick(pub, "弹弓漂移");
        // Public and quick picks finish the grid only after a room answer, so the started intent
        // is read after this wait.
        AppFlow.idleUntil("public room", pub::isFinishing);
        assertEquals("800001", GameFlow.started(pub, HouseActivity.class).getStringExtra("ROOM_ID"));

        MoreGameActivity quick = more(main, R.id.ll_quick_game_title);
        pick(quick, "跳一跳");
        AppFlow.idleUntil("quick room", quick::isFinishing);
        Intent room = GameFlow.started(quick, HouseActivity.class);
        assertEquals("quick", room.getStringExtra("ROOM_TYPE"));

        // result mode: the room's "change game" asks for another room and gets it back
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, room).setup().get();
        GameFlow.tap(house, R.id.tv_change_game);
        Intent ask = shadowOf(house).getNextStartedActivityForResult().intent;
        // OPEN_TYPE 1 puts the grid in result mode: a pick sets RESULT_OK with the room type and
        // finishes, instead of starting a room itself.
        assertEquals(1, ask.getIntExtra("OPEN_TYPE", 0));
        MoreGameActivity forResult = grid(Robolectric.buildActivity(MoreGameActivity.class, ask).setup().get());
        pick(forResult, "弹弓漂移");
        AppFlow.idleUntil("result", forResult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        Intent answer = shadowOf(forResult).getResultIntent();
        assertEquals("quick", answer.getStringExtra("ROOM_TYPE"));
    }

    @Test
    public void unreadableOrFailedRoomAnswersLeaveTheGridOpen() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        MoreGameActivity quick = more(main, R.id.ll_quick_game_title);
        // Two failures in a row on the quick-start path: first a 200 with a body that is not JSON,
        // then a 500 with an empty body.
        StandIn.breakNext("/room/quick_start", 200, "not json");
        pick(quick, "跳一跳");
        AppFlow.idleUntilAnswered();
        StandIn.breakNext("/room/quick_start", 500, "");
        pick(quick, "跳一跳");
        AppFlow.idleUntilAnswered();
        // After both failures the progress dialog is gone and the grid stays open, so the user can
        // pick again.
        assertNull(quick.getSupportFragmentManager().findFragmentByTag("progress"));
        assertFalse(quick.isFinishing());

        MoreGameActivity pub = more(main, R.id.ll_public_game_title);
        // Public rooms go through /room/access rather than quick_start, so that path is broken
        // here.
        StandIn.breakNext("/room/access", 200, "not json");
        pick(pub, "弹弓漂移");
        AppFlow.idleUntilAnswered();
        assertFalse(pub.isFinishing());
    }
}
