/*
 * Checks that rows in the home tab's "my rooms" list open their own room. Before the app starts,
 * the test pays an order and creates one coin match room and one diamond match room directly
 * through the API, keeping both room ids. It then taps each row by its type label and checks the
 * started intent. The diamond intent is built into a PayMatchActivity, which must show the room's
 * users rather than the start-match row.
 */
package com.lannevel.ss.tests.saisai;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.network2.ApiService;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.views.saisai.pay.PayMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: "my rooms" rows open their room; a diamond room opens the diamond match on that room. */
@RunWith(AppRunner.class)
public class MyRoomsTest {

    /**
     * Scans only the rows attached to the RecyclerView and taps the first one whose type label
     * matches. It returns the intent that tap started from the main activity, and throws an
     * AssertionError naming the type when no row matches.
     */
    private static Intent tapRow(MainActivity main, RecyclerView rooms, String type) {
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View row = rooms.getChildAt(i);
            if (SaisaiFlow.text(row, R.id.tv_game_type).equals(type)) {
                AppFlow.advance(600);
                row.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    @Test
    public void rowsOpenTheirRooms() throws Exception {
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        StandIn.payOrder(SaisaiFlow.order(1181002, 401));
        ApiService api = ApiClient.getInstance().apiService;
        // Each room id is read from the response's data.room_id, and the row intents must carry
        // exactly these values.
        String match = AppFlow.call(api.startMatchGame(AppFlow.body("game_id", "190422"))).getJSONObject("data").getString("room_id");
        String pay = AppFlow.call(api.matchPayGame(AppFlow.body("game_id", "190422"))).getJSONObject("data").getString("room_id");
        MainActivity main = AppFlow.startApp();
        AppFlow.homeLoaded(main);
        RecyclerView rooms = SaisaiFlow.home(main).getView().findViewById(R.id.my_game_list);
        // Two rows are expected, one for each room created above.
        AppFlow.idleUntil("my rooms", () -> rooms.getChildCount() == 2);

        Intent house = tapRow(main, rooms, "匹配赛");
        assertEquals(HouseActivity.class.getName(), house.getComponent().getClassName());
        assertEquals(match, house.getStringExtra("ROOM_ID"));
        // The coin match row must open HouseActivity on its own room, with ROOM_TYPE set to
        // "match".
        assertEquals("match", house.getStringExtra("ROOM_TYPE"));

        Intent diamond = tapRow(main, rooms, "钻石赛");
        assertEquals(pay, diamond.getStringExtra("ROOM_ID"));
        // Building the activity from the row's intent opens it on the existing room rather than on
        // a new match.
        PayMatchActivity room = Robolectric.buildActivity(PayMatchActivity.class, diamond).setup().get();
        AppFlow.idleUntil("room polled", () -> SaisaiFlow.text(room.getWindow().getDecorView(), R.id.tv_game_name).equals("弹弓漂移"));
        // On an existing room the start-match row stays hidden and the user list is shown.
        assertEquals(View.GONE, room.findViewById(R.id.ll_start_match).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.rv_users).getVisibility());
    }
}
