/*
 * Fills a public room's scores and opens its full rank list to check the order, the medal colour
 * and the user's own summary row. Chat must show a message first, showing the room was joined,
 * before a score is posted. The room's rank field must then read 2 before the rank list is opened.
 */
package com.lannevel.ss.tests.game;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.house.RankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

/** Job 5: all ranks of a room, medals for the top three, the user's own row and score. */
@RunWith(AppRunner.class)
public class RankListTest {

    @Test
    public void ranksShowMedalsTheUsersRowAndScore() throws Exception {
        HouseActivity house = GameFlow.room(GameFlow.home("wx-code-alice"), R.id.ll_public_game_title);
        RecyclerView chat = house.findViewById(R.id.rv_message_list);
        AppFlow.idleUntil("chat joined", () -> chat.getAdapter().getItemCount() > 0);
        // A score of 300 for the current user in room 800001, the room the public entry opens in
        // MoreGameTest.
        StandIn.postScore("800001", UserManager.getInstance().getUserId(), 300);
        // Rank 2 means exactly one player in this room already scored higher.
        AppFlow.idleUntil("rank", () -> "2".equals(GameFlow.text(house, R.id.tv_my_rank_number)));
        GameFlow.tap(house, R.id.ll_all_ranks);
        RankListActivity ranks = GameFlow.open(house, RankListActivity.class);

        RecyclerView list = ranks.findViewById(R.id.rl_rank_list);
        // Four rows in all, so the list shows every rank, not only the top three.
        AppFlow.idleUntil("rank rows", () -> list.getChildCount() == 4);
        assertEquals("小爱", GameFlow.text(ranks, R.id.tv_user_name));
        assertEquals("2", GameFlow.text(ranks, R.id.tv_my_rank));
        assertEquals("300分", GameFlow.text(ranks, R.id.tv_my_score));
        TextView second = list.getChildAt(1).findViewById(R.id.tv_user_name);
        assertEquals("小爱", second.getText().toString());
        // Second place, the user's own row, has its name drawn in this gold tone.
        assertEquals(Color.parseColor("#ffffcf00"), second.getCurrentTextColor());
        assertEquals("星星", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        // The fourth row's rank text reads "0".
        assertEquals("0", ((TextView) list.getChildAt(3).findViewById(R.id.tv_rank)).getText().toString());
    }
}
