/*
 * Drives the home tab through a whole connectivity cycle in one test. It logs in, starts the app
 * with no active network, and checks the offline panel and the toast shown when the head is
 * tapped. It then restores the saved Wi-Fi info and broadcasts the change so the page reloads.
 * Next it blanks the user name and drags the list down to pull a refresh, waiting until the name
 * comes back and the container settles. Last, it checks that six taps on the name open nothing and
 * the seventh opens a dialog whose message starts with the user id.
 */
package com.lannevel.ss.tests.saisai;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the page offline, the network coming back, pull to refresh and the seven-tap ID dialog. */
@RunWith(AppRunner.class)
public class HomeRefreshTest {

    @Test
    public void reconnectPullToRefreshAndIdDialog() throws Exception {
        StandIn.reset();
        AppFlow.login("wx-code-alice");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network info is saved before it is cleared, so the same object can be
        // restored later. Clearing it before startApp makes the app start offline.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppFlow.startApp();
        View home = SaisaiFlow.home(main).getView();
        TextView name = home.findViewById(R.id.tv_user_name);
        ViewGroup list = home.findViewById(R.id.pl_container);
        // The offline panel is read as the last child of the list container, so the check depends
        // on the panel being placed after the rows.
        TextView panel = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("网络无连接，下拉重试", panel.getText().toString());
        home.findViewById(R.id.iv_user_head).performClick();
        assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100); // the page loads at most once a second (wall clock)
        // Restoring the info alone changes nothing on screen; the connectivity broadcast that
        // follows is what makes the page reload.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idleUntil("user info after reconnect", () -> name.getText().toString().equals("小爱"));
        assertEquals(View.GONE, panel.getVisibility());

        // Blanking the name makes the next wait meaningful, since it can only pass once the pull
        // refresh writes the name again.
        name.setText("");
        Thread.sleep(1100);
        long t = SystemClock.uptimeMillis();
        // One down, two moves of 100 and then 500 pixels downward, and an up at the last point
        // make a 500-pixel drag. All four events share the timestamp t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        AppFlow.idleUntil("user info after pull", () -> name.getText().toString().equals("小爱"));
        // A translationY of 0 shows the refresh has fully pulled back before the tap sequence
        // starts.
        AppFlow.idleUntil("refresh finished", () -> home.findViewById(R.id.sv_container).getTranslationY() == 0);

        AppFlow.advance(3000);
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 6; i++) name.performClick();
        // assertSame on the dialog object proves the first six taps opened nothing new, so the
        // seventh tap is the one that counts.
        assertSame(before, ShadowDialog.getLatestDialog());
        name.performClick();
        Dialog id = ShadowDialog.getLatestDialog();
        assertTrue(id.isShowing());
        String message = ((TextView) id.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(UserManager.getInstance().getUserId() + "\n"));
    }
}
