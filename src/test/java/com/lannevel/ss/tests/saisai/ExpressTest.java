/*
 * Opens parcel tracking for one carrier code and two numbers through the activity's own launch
 * helper, which starts ExpressActivity from the home screen. The first number has three trace
 * rows, newest first. The second number shows the empty view and hides the list.
 */
package com.lannevel.ss.tests.saisai;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.saisai.express.ExpressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: parcel tracking, newest station first, and the empty state. */
@RunWith(AppRunner.class)
public class ExpressTest {

    /**
     * The launch helper only starts an intent, so the activity is built by hand from the started
     * intent.
     */
    private static ExpressActivity open(MainActivity main, String no) {
        ExpressActivity.launchActivity(main, "SF", no);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ExpressActivity.class, intent).setup().get();
    }

    @Test
    public void tracesNewestFirstThenEmpty() throws Exception {
        MainActivity main = SaisaiFlow.startLoggedIn("wx-code-alice", "小爱");
        ExpressActivity express = open(main, "SF1000000001");
        RecyclerView list = express.findViewById(R.id.container);
        // The list gets an adapter only after the trace answer, so the test waits for both the
        // adapter and three rows.
        AppFlow.idleUntil("traces", () -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("物流查询", SaisaiFlow.text(express.getWindow().getDecorView(), R.id.tv_title));
        // Row 0 holds the latest station and time, and row 2 holds the earliest.
        assertEquals("北京朝阳区 派送中", SaisaiFlow.text(list.getChildAt(0), R.id.tv_progress));
        assertEquals("2019-03-02 09:30:00", SaisaiFlow.text(list.getChildAt(0), R.id.tv_time));
        assertEquals("深圳南山区 已揽收", SaisaiFlow.text(list.getChildAt(2), R.id.tv_progress));
        assertEquals(View.GONE, express.findViewById(R.id.ll_empty).getVisibility());

        // This number has no trace, so the empty layout replaces the list.
        ExpressActivity none = open(main, "SF404");
        AppFlow.idleUntil("empty state", () -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.container).getVisibility());
    }
}
