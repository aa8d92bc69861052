/*
 * Checks the home entry points one after another: the four game entries, the three balance dialogs
 * and customer service. Each game entry starts ChooseGameActivity with its own room type. Each
 * balance tap shows a dialog found by tag, which is dismissed before the next tap. The service
 * icon starts a chat screen carrying the user's name and gender.
 */
package com.lannevel.ss.tests.saisai;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the four game entries, the coin, diamond and ticket dialogs, customer service. */
@RunWith(AppRunner.class)
public class HomeEntriesTest {

    @Test
    public void entriesOpenGameChoiceBalanceDialogsAndChat() throws Exception {
        MainActivity main = SaisaiFlow.startLoggedIn("wx-code-bob", "阿博");
        View home = SaisaiFlow.home(main).getView();
        // Entries and room types are matched by index, so both arrays must stay in the same order.
        int[] entries = {R.id.ll_quick_game_title, R.id.ll_pay_game_title, R.id.ll_match_game_title, R.id.ll_public_game_title};
        String[] types = {"quick", "pay", "match", "public"};
        for (int i = 0; i < 4; i++) {
            AppFlow.advance(600);
            home.findViewById(entries[i]).performClick();
            // Reads and takes the next started intent, so each loop step checks only its own tap's
            // intent.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ChooseGameActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("ROOM_TYPE"));
        }
        int[] balances = {R.id.tv_coin_num, R.id.tv_diamond, R.id.tv_ticket};
        // The tags begin with a space and must match the lookup exactly.
        String[] tags = {" ReceiveCoinDialog", " ReceiveDiamondDialog", " ReceiveTicketDialog"};
        for (int i = 0; i < 3; i++) {
            AppFlow.advance(600);
            home.findViewById(balances[i]).performClick();
            // An always-true condition, so this only runs pending work until idle before the
            // dialog lookup.
            AppFlow.idleUntil(tags[i], () -> true);
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], dialog.getDialog().isShowing());
            dialog.dismiss();
        }
        AppFlow.advance(600);
        View kefu = home.findViewById(R.id.iv_kefu);
        assertEquals(View.VISIBLE, kefu.getVisibility());
        kefu.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The client info is a HashMap in the intent; the test expects the name and "男" for this
        // user.
        HashMap<?, ?> client = (HashMap<?, ?>) chat.getSerializableExtra(MQConversationActivity.CLIENT_INFO);
        assertEquals("阿博", client.get("name"));
        assertEquals("男", client.get("gender"));
    }
}
