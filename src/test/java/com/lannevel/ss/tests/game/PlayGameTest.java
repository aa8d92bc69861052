/*
 * Opens the game view from a quick room's start button and checks the page it loads, the bridge
 * object registered under "JSObj", and the bridge callbacks. The back button stays hidden until
 * the page reports full progress. A rewarded-video request ends with the page's close callback
 * being loaded, and back both notifies the page and finishes the activity.
 */
package com.lannevel.ss.tests.game;

import android.view.View;
import android.webkit.WebView;

import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.views.house.HouseActivity;
import com.lannevel.ss.widgets.JsBridge;
import com.lannevel.ss.widgets.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the game view loads the bundled game with the bridge; progress, video callbacks and back. */
@RunWith(AppRunner.class)
public class PlayGameTest {

    @Test
    public void bundledGameLoadsWithTheBridgeAndLeaves() throws Exception {
        HouseActivity house = GameFlow.room(GameFlow.home("wx-code-alice"), R.id.ll_quick_game_title);
        GameFlow.tap(house, R.id.iv_start_game);
        PlayGameActivity play = GameFlow.open(house, PlayGameActivity.class);

        // The custom web view wraps a platform WebView, and its shadow records loaded URLs and
        // registered interfaces.
        WebView page = (WebView) ((X5WebView) play.findViewById(R.id.game_context)).getView();
        assertEquals("file:///android_asset/sling_drift/index.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves the page the view loads is actually packaged.
        play.getAssets().open("sling_drift/index.html").close();
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("JSObj");

        View back = play.findViewById(R.id.iv_back);
        assertEquals(View.GONE, back.getVisibility());
        // At 100 the back button becomes visible after a short delay, hence the 10 ms advance
        // before the check.
        bridge.onProgressChanged(100);
        AppFlow.advance(10);
        assertEquals(View.VISIBLE, back.getVisibility());

        // The test waits for the page's closed callback to be loaded.
        bridge.openRewardedVideoAd("relive", 1, "{}");
        AppFlow.idleUntil("video closed",
                () -> "javascript:window.watchRewardedVideoClosed()".equals(shadowOf(page).getLastLoadedUrl()));

        // Back loads the page's onClose hook first, then finishes.
        back.performClick();
        assertEquals("javascript:window.onClose()", shadowOf(page).getLastLoadedUrl());
        assertTrue(play.isFinishing());
    }
}
