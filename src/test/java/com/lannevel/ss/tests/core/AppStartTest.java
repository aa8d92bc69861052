/*
 * Checks MainActivity's tab handling and its back-key exit through AppFlow. The first test starts
 * the app and checks that BoxTracker was set up. It then shows that the store tab stays locked
 * until a login, and that a broadcast and MainActivity.INDEX_ACTION switch tabs or open the pay
 * timeout dialog on resume. The second test presses back three times with virtual time in between
 * and catches the process exit.
 */
package com.lannevel.ss.tests.core;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.saisai.pay.PayTimeoutDialog;
import com.lannevel.stat.boxtracker.core.BoxTracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(AppRunner.class)
public class AppStartTest {

    @Test
    public void startsTheAppAndSwitchesTabs() {
        MainActivity main = AppFlow.startApp();
        // After startApp, BoxTracker must hold the package name from init and common params that
        // contain a report_id.
        assertEquals("com.lannevel.ss", BoxTracker.packageName);
        assertNotNull(BoxTracker.getCommonParams().get("report_id"));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        main.onTabClick(main.findViewById(R.id.ll_tab_store));
        // Without a login, a store tab click leaves the pager on item 0.
        assertEquals("logged out: tabs stay", 0, pager.getCurrentItem());

        AppFlow.login("wx-code-bob");
        main.onTabClick(main.findViewById(R.id.ll_tab_store));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_tab_store).isActivated());
        main.onTabClick(main.findViewById(R.id.ll_tab_saisai));
        assertEquals(0, pager.getCurrentItem());

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(MainActivity.ACTION_TOGGLE_SHOP));
        // The broadcast takes effect asynchronously, so the test waits until the pager reaches
        // item 1.
        AppFlow.idleUntil("shop tab", () -> pager.getCurrentItem() == 1);

        // INDEX_ACTION is acted on at resume: 3 sends the pager to item 0, and 2 shows the
        // PayMatchTimeoutDialog and sets the field back to -1.
        MainActivity.INDEX_ACTION = 3;
        AppFlow.mainController.pause().resume();
        assertEquals(0, pager.getCurrentItem());
        MainActivity.INDEX_ACTION = 2;
        AppFlow.mainController.pause().resume();
        Fragment timeout = main.getSupportFragmentManager().findFragmentByTag("PayMatchTimeoutDialog");
        assertTrue(timeout instanceof PayTimeoutDialog);
        assertEquals(-1, MainActivity.INDEX_ACTION);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = AppFlow.startApp();
        // Each press comes 2000 ms after the last. The second press therefore falls outside the
        // first press's window and only opens a new one.
        AppFlow.advance(2000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        AppFlow.advance(2000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse("the first press's window has closed", main.isFinishing());
        // A SecurityManager whose checkExit throws turns System.exit into a catchable exception,
        // and its empty checkPermission allows everything else. The previous manager is restored
        // in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // Pressed right after the second press, so it lands inside that window and ends the
            // process with status 0.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }
}
