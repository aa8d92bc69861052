/*
 * Checks the coin, diamond and ticket dialogs of the home page and where each button leads.
 * press() taps a balance, finds the dialog fragment by its tag, checks the amount line, taps a
 * button and asserts the dialog was removed. next() then reads the extra of the screen that button
 * started. Buttons that switch to the store tab are followed by onTabClick on the home tab, so the
 * balance views are on screen for the next press.
 */
package com.lannevel.ss.tests.game;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.lannevel.ss.views.index.UseRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 6: the coin, diamond and ticket dialogs of the home page and where their buttons lead. */
@RunWith(AppRunner.class)
public class HomeDialogsTest {

    /** Taps a balance on the home page, checks the dialog's amount line, taps one of its buttons. */
    private static void press(MainActivity main, int balance, String tag, String amount, int button) {
        GameFlow.tap(main, balance);
        // These tags begin with a space and must be matched as they are.
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        Dialog d = f.getDialog();
        assertEquals(amount, ((TextView) d.findViewById(R.id.tv_number)).getText().toString());
        GameFlow.tap(d.getWindow().getDecorView(), button);
        // Every button, whichever way it leads, also removes the dialog.
        assertFalse(f.isAdded());
    }

    private static String next(MainActivity main, Class<?> cls, String extra) {
        return GameFlow.started(main, cls).getStringExtra(extra);
    }

    @Test
    public void balanceDialogsLeadToMatchesStoreRecordsAndSharing() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        // The dialog's amount line depends on the loaded balances, so the home's coin text is
        // awaited first.
        AppFlow.idleUntil("balances", () -> "2500".equals(GameFlow.text(main, R.id.tv_coin_num)));
        ViewPager tabs = main.findViewById(R.id.viewpager);

        press(main, R.id.tv_coin_num, " ReceiveCoinDialog", "上次赚取2500金币", R.id.tv_check_detail);
        assertEquals("coin", next(main, UseRecordActivity.class, "TYPE"));
        // The invite button shares only once WeChat counts as installed.
        AppFlow.installWeChat();
        press(main, R.id.tv_coin_num, " ReceiveCoinDialog", "上次赚取2500金币", R.id.tv_invite_friend);
        assertEquals(SaisaiApplication.gameConfig.getHome_share_desc(), GameFlow.sharedTitle());
        press(main, R.id.tv_coin_num, " ReceiveCoinDialog", "上次赚取2500金币", R.id.tv_exchange_money);
        // The exchange button moves the home pager to the store, item 1.
        AppFlow.idleUntil("store tab", () -> tabs.getCurrentItem() == 1);
        // Going back to the home tab brings the balance views back for the diamond dialog.
        main.onTabClick(main.findViewById(R.id.ll_tab_saisai));

        press(main, R.id.tv_diamond, " ReceiveDiamondDialog", "上次赢得0钻石", R.id.tv_join_match);
        // Joining from the diamond dialog opens the choice screen for paid games.
        assertEquals("pay", next(main, ChooseGameActivity.class, "ROOM_TYPE"));
        press(main, R.id.tv_diamond, " ReceiveDiamondDialog", "上次赢得0钻石", R.id.tv_check_detail);
        assertEquals("diamond", next(main, UseRecordActivity.class, "TYPE"));
        press(main, R.id.tv_diamond, " ReceiveDiamondDialog", "上次赢得0钻石", R.id.tv_exchange);
        AppFlow.idleUntil("store tab", () -> tabs.getCurrentItem() == 1);
        main.onTabClick(main.findViewById(R.id.ll_tab_saisai));

        press(main, R.id.tv_ticket, " ReceiveTicketDialog", "上次赢得0元", R.id.tv_join_match);
        assertEquals("pay", next(main, ChooseGameActivity.class, "ROOM_TYPE"));
        press(main, R.id.tv_ticket, " ReceiveTicketDialog", "上次赢得0元", R.id.tv_check_detail);
        // Each dialog's detail button opens the use records with its own type.
        assertEquals("access_ticket", next(main, UseRecordActivity.class, "TYPE"));
    }
}
