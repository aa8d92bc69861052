/*
 * Covers ChooseGameActivity as reached from the home's quick, public, match and pay entries, and
 * the guide shown to a new user. Each entry is opened through GameFlow.choose, which waits for the
 * game list. The choose button then leads to HouseActivity for quick and public rooms, to
 * MatchGameActivity for matches and to PayMatchActivity for paid games, while "more" opens
 * MoreGameActivity and closes the choice. The guide test switches on the static
 * SaisaiApplication.isShowGuide and finds the guide's tip by its text.
 */
package com.lannevel.ss.tests.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.match.MatchGameActivity;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: game choice from the four home entries, and the guide for a new user. */
@RunWith(AppRunner.class)
public class GameChoiceTest {

    @Test
    public void eachRoomTypeListsChangesAndChooses() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");

        ChooseGameActivity quick = GameFlow.choose(main, R.id.ll_quick_game_title);
        assertEquals("选择比赛游戏", GameFlow.text(quick, R.id.tv_title));
        assertEquals("弹弓漂移", GameFlow.text(quick, R.id.tv_game_name));
        // The change button moves to the next game of the list, here from the first entry to the
        // second.
        GameFlow.tap(quick, R.id.iv_change_game);
        assertEquals("跳一跳", GameFlow.text(quick, R.id.tv_game_name));
        GameFlow.tap(quick, R.id.iv_choose_game);
        // The quick room is opened only after the server answers, and the choice screen finishes
        // at that point, so the test waits for that.
        AppFlow.idleUntil("quick room", quick::isFinishing);
        // The room screen is started from the choice activity, so its intent is queued there and
        // not on main.
        assertEquals("quick", GameFlow.started(quick, HouseActivity.class).getStringExtra("ROOM_TYPE"));

        ChooseGameActivity pub = GameFlow.choose(main, R.id.ll_public_game_title);
        GameFlow.tap(pub, R.id.iv_choose_game);
        AppFlow.idleUntil("public room", pub::isFinishing);
        // A public room is joined by a concrete room id that StandIn supplies.
        assertEquals("800001", GameFlow.started(pub, HouseActivity.class).getStringExtra("ROOM_ID"));

        ChooseGameActivity match = GameFlow.choose(main, R.id.ll_match_game_title);
        GameFlow.tap(match, R.id.iv_choose_game);
        // The match screen receives the chosen game's id, 190422 from StandIn's list.
        assertEquals("190422", GameFlow.started(match, MatchGameActivity.class).getStringExtra("GAME_ID"));

        ChooseGameActivity pay = GameFlow.choose(main, R.id.ll_pay_game_title);
        GameFlow.tap(pay, R.id.iv_choose_game);
        GameFlow.started(pay, PayMatchActivity.class);

        // A fresh choice screen is opened because the earlier match choice already started its
        // screen.
        ChooseGameActivity more = GameFlow.choose(main, R.id.ll_match_game_title);
        GameFlow.tap(more, R.id.tv_more_game);
        assertEquals("match", GameFlow.started(more, MoreGameActivity.class).getStringExtra("ROOM_TYPE"));
        // Going to "more" also closes the choice screen it was opened from.
        assertTrue(more.isFinishing());
    }

    @Test
    public void guideLeadsANewUserToTheMatch() throws Exception {
        MainActivity main = GameFlow.home("wx-code-bob");
        // The flag is static, so it is set before the choice screen is created and cleared at the
        // end so later tests see no guide.
        SaisaiApplication.isShowGuide = true;
        ChooseGameActivity choose = GameFlow.choose(main, R.id.ll_match_game_title);
        // The tip is looked up by the app's own string resource, so a change to its wording does
        // not break the search.
        TextView found = findText((ViewGroup) choose.getWindow().getDecorView(), choose.getString(R.string.game_guide_choose));
        // the guide's tip sits in its layer right after the target's tap area
        ViewGroup layer = (ViewGroup) found.getParent();
        layer.getChildAt(layer.indexOfChild(found) - 1).performClick();
        assertEquals("190422", GameFlow.started(choose, MatchGameActivity.class).getStringExtra("GAME_ID"));
        assertTrue(choose.isFinishing());
        // Following the guide removes its layer from the window as well as starting the match.
        assertFalse(layer.isAttachedToWindow());
        SaisaiApplication.isShowGuide = false;
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the given one, or null when none does.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
            if (v instanceof ViewGroup) {
                TextView t = findText((ViewGroup) v, text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
