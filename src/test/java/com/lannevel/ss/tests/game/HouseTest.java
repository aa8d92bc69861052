/*
 * Follows a quick room from joining to its reward and the next game, and a closed public room seen
 * by a visitor. The room is reached through GameFlow.room. StandIn.postScore and
 * StandIn.finishRoom change the server side, and the reflected remainTime field is cut short so
 * the countdown ends at once. dialog() waits for a tagged fragment in the room and returns its
 * Dialog for text checks.
 */
package com.lannevel.ss.tests.game;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.MoreGameActivity;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.house.RankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a room from joining to its reward and the next game; a closed room seen by a visitor. */
@RunWith(AppRunner.class)
public class HouseTest {

    private static Dialog dialog(HouseActivity house, String tag) {
        // Fragments are added later on the looper, so the tag is awaited first.
        AppFlow.idleUntil(tag, () -> house.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) house.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void roomRunsFromJoinToRewardAndNextGame() throws Exception {
        HouseActivity house = GameFlow.room(GameFlow.home("wx-code-alice"), R.id.ll_quick_game_title);
        assertEquals("弹弓漂移", GameFlow.text(house, R.id.tv_game_name));
        assertEquals("人数1/10", GameFlow.text(house, R.id.tv_game_size));
        // Ten rank rows with one player in: the list follows the room size of 10, not the player
        // count.
        assertEquals(10, ((RecyclerView) house.findViewById(R.id.rl_rank_list)).getAdapter().getItemCount());
        String status = GameFlow.text(house, R.id.tv_room_status);
        // The text is kept so the next wait can see the countdown change it.
        assertTrue(status, status.startsWith("还有9个名额，比赛将于"));
        AppFlow.idleUntil("countdown", () -> !GameFlow.text(house, R.id.tv_room_status).equals(status));

        RecyclerView messages = house.findViewById(R.id.rv_message_list);
        // The message list starts with one entry for the join; the posted score adds the second.
        AppFlow.idleUntil("joined message", () -> messages.getAdapter().getItemCount() == 1);
        String title = GameFlow.text(house, R.id.tv_title);
        // The room id sits between the full-width bracket and the title's last character, so
        // "X（R1）" gives "R1".
        String room = title.substring(title.indexOf('（') + 1, title.length() - 1);
        StandIn.postScore(room, UserManager.getInstance().getUserId(), 150);
        // The score is posted on the server side, and the room shows it only after its next
        // refresh.
        AppFlow.idleUntil("score refresh", () -> "1".equals(GameFlow.text(house, R.id.tv_my_rank_number)));
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("保持排名至少获得500金币", GameFlow.text(house, R.id.tv_reward_status));

        AppFlow.installWeChat();
        GameFlow.tap(house, R.id.iv_invite_friends);
        assertEquals("快来和我比一比", GameFlow.sharedTitle());
        GameFlow.tap(house, R.id.ll_all_ranks);
        // The rank list and the game screen are both given the id read from the title.
        assertEquals(room, GameFlow.started(house, RankListActivity.class).getStringExtra("ROOM_ID"));
        GameFlow.tap(house, R.id.iv_start_game);
        assertEquals(room, GameFlow.started(house, PlayGameActivity.class).getStringExtra("ROOM_ID"));

        // time runs out: the countdown reaches zero, polls, and the finished room pays its reward
        StandIn.finishRoom(room);
        // Setting 1 second of time left lets the next tick end the countdown instead of waiting
        // for the real one.
        ReflectionHelpers.setField(house, "remainTime", 1);
        Dialog reward = dialog(house, "REWARD");
        assertEquals("获得500金币", text(reward, R.id.tv_reward_number));
        assertEquals("在本次比赛获得第1名", text(reward, R.id.tv_reward_coin));
        assertEquals("比赛已结束，去参加新比赛吧！", GameFlow.text(house, R.id.tv_room_status));
        assertEquals(View.VISIBLE, house.findViewById(R.id.iv_start_new_game).getVisibility());

        GameFlow.tap(house, R.id.iv_start_new_game);
        // A new game is requested from the server, and the room finishes once it answers.
        AppFlow.idleUntil("new room", house::isFinishing);
        HouseActivity next = GameFlow.open(house, HouseActivity.class);
        assertEquals("quick", next.getIntent().getStringExtra("ROOM_TYPE"));
        AppFlow.idleUntil("new room info", () -> GameFlow.text(next, R.id.tv_game_size).length() > 0);
        GameFlow.tap(next, R.id.tv_change_game);
        // Changing the game is started for a result, so it is read from the for-result queue, not
        // through GameFlow.started.
        Intent change = shadowOf(next).getNextStartedActivityForResult().intent;
        assertEquals(MoreGameActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("quick", change.getStringExtra("ROOM_TYPE"));
    }

    @Test
    public void closedRoomTellsAVisitorAndSendsItHome() throws Exception {
        MainActivity main = GameFlow.home("wx-code-bob");
        // The room is closed before the visitor opens it, so the first status the room loads is
        // the closed one.
        StandIn.finishRoom("800001");
        HouseActivity.startActivity(main, "800001", "public");
        HouseActivity house = GameFlow.open(main, HouseActivity.class);
        Dialog status = dialog(house, "HOUSE_STATUS");
        assertEquals("本局比赛已结束,请参加其它比赛～", text(status, R.id.tv_house_status));
        // A visitor who never joined gets no reward status.
        assertEquals("未参赛", GameFlow.text(house, R.id.tv_reward_status));
        GameFlow.tap(house, R.id.ll_all_ranks);
        // Without taking part, the rank list is refused with a toast rather than opened.
        assertEquals("开始比赛后才可查看排名", ShadowToast.getTextOfLatestToast());
        status.findViewById(R.id.tv_back_index).performClick();
        // The back-to-index button closes the room screen.
        assertTrue(house.isFinishing());
    }
}
