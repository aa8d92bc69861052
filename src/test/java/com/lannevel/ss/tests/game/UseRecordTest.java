/*
 * Creates coin spending through repeated match sign-ups, then reads it back on the use-record page
 * reached from a balance dialog's details link. Coin records load ten per page: loadMore appends
 * the next page and refresh goes back to the first. Diamond records are empty, and the page's last
 * container child serves as the empty or error label. A failed page clears the spinner and is
 * asked for again on the next request.
 */
package com.lannevel.ss.tests.game;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.index.UseRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 7: coin records page by page with refresh, and the empty diamond records. */
@RunWith(AppRunner.class)
public class UseRecordTest {

    /**
     * Taps a home balance, finds the dialog it shows by tag, and taps the details link inside that
     * dialog's window.
     */
    private static UseRecordActivity records(MainActivity main, int balance, String tag) {
        GameFlow.tap(main, balance);
        // The tags begin with a space, and the lookup needs that exact string.
        View dialog = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().getWindow().getDecorView();
        GameFlow.tap(dialog, R.id.tv_check_detail);
        return GameFlow.open(main, UseRecordActivity.class);
    }

    @Test
    public void recordsPageRefreshAndShowEmpty() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        // Eleven sign-ups give more than one page of ten, so loadMore has something left to fetch.
        for (int i = 0; i < 11; i++) {
            AppFlow.call(ApiClient.getInstance().apiService.startMatchGame(AppFlow.body("game_id", "190501")));
        }
        UseRecordActivity coin = records(main, R.id.tv_coin_num, " ReceiveCoinDialog");
        assertEquals("使用记录", GameFlow.text(coin, R.id.tv_title));
        RecyclerView list = coin.findViewById(R.id.rv_record);
        AppFlow.idleUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        AppFlow.idleUntil("rows", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("匹配赛报名", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The first row is a match sign-up shown as a coin cost of 100.
        assertEquals("-100", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        coin.loadMore();
        // The second page brings the total to 12 items, and the refresh after it resets the list
        // to the first ten.
        AppFlow.idleUntil("second page", () -> list.getAdapter().getItemCount() == 12);
        coin.refresh();
        AppFlow.idleUntil("refreshed", () -> list.getAdapter().getItemCount() == 10);

        UseRecordActivity diamond = records(main, R.id.tv_diamond, " ReceiveDiamondDialog");
        ViewGroup layout = diamond.findViewById(R.id.pl_container);
        // The last child of the container is the status label shown on empty or error.
        TextView result = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        AppFlow.idleUntil("empty state", () -> result.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) diamond.findViewById(R.id.rv_record)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedPageClearsTheSpinnerAndIsAskedForAgain() throws Exception {
        MainActivity main = GameFlow.home("wx-code-alice");
        for (int i = 0; i < 11; i++) {
            AppFlow.call(ApiClient.getInstance().apiService.startMatchGame(AppFlow.body("game_id", "190501")));
        }
        // The very first page request fails with a 500.
        StandIn.breakNext("/user/get_bill_details", 500, "");
        UseRecordActivity coin = records(main, R.id.tv_coin_num, " ReceiveCoinDialog");
        ViewGroup layout = coin.findViewById(R.id.pl_container);
        TextView result = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        AppFlow.idleUntil("error state", () -> result.getVisibility() == View.VISIBLE);
        assertNull(coin.getSupportFragmentManager().findFragmentByTag("progress"));

        RecyclerView list = coin.findViewById(R.id.rv_record);
        coin.refresh();
        AppFlow.idleUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        // Only this loadMore fails. The next loadMore asks for the same page again and brings the
        // list to 12, so a failure does not skip the page.
        StandIn.breakNext("/user/get_bill_details", 500, "");
        coin.loadMore();
        AppFlow.idleUntilAnswered();
        coin.loadMore();
        AppFlow.idleUntil("second page after the failed one", () -> list.getAdapter().getItemCount() == 12);
    }
}
