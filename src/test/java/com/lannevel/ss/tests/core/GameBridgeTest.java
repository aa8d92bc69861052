/*
 * Checks the JsBridge that PlayGameActivity registers on its WebView under the name JSObj. The
 * test logs in, stores mall info for the user, waits for ad settings, starts a game and reads the
 * bridge object off the page. It then calls the bridge as the page script would: info getters, a
 * modal, progress, vibration, a rewarded ad and leaving the game.
 */
package com.lannevel.ss.tests.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.game.PlayGameActivity;
import com.lannevel.ss.widgets.JsBridge;
import com.lannevel.ss.widgets.X5WebView;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class GameBridgeTest {

    @Test
    public void thePageAsksTheAppThroughTheBridge() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String yid = AppFlow.login("wx-code-alice");
        // Seeds key_mall_info with code 1 and this user's record as user_info, so getUserInfo can
        // return the user's nick_name.
        app.getSharedPreferences("file_user_data", 0).edit()
                .putString("key_mall_info", new JSONObject().put("code", 1)
                        .put("data", new JSONObject().put("user_info", new JSONObject(StandIn.user(yid)))).toString())
                .commit();
        MainActivity main = AppFlow.startApp();
        // Waits until key_android_video is stored before any game screen opens.
        AppFlow.idleUntil("ad settings", () -> app.getSharedPreferences("file_user_data", 0).contains("key_android_video"));
        // The token and the room id passed here come back from getHouseInfo and getSaiSaiInfo
        // below.
        PlayGameActivity.startActivity(main, "http://games.cdn.example/h5games/sling_drift/index.html", "tk-1",
                "https://img.vendor.example/g/190422.png", "弹弓漂移", "quick", "190422", "800002");
        Intent start = shadowOf(main).getNextStartedActivity();
        PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, start).setup().get();
        WebView page = (WebView) ((X5WebView) game.findViewById(R.id.game_context)).getView();
        // The object the activity registered under JSObj, fetched as the page sees it.
        JsBridge js = (JsBridge) shadowOf(page).getJavascriptInterface("JSObj");

        JSONObject house = new JSONObject(js.getHouseInfo());
        assertEquals("tk-1", house.getString("lq_token_id"));
        // The game type passed as quick is reported as quick_start.
        assertEquals("quick_start", house.getString("game_type"));
        assertEquals("小爱", new JSONObject(js.getUserInfo()).getString("nick_name"));
        assertTrue(new JSONObject(js.getSystemInfo()).has("phone_model"));
        JSONObject info = new JSONObject(js.getSaiSaiInfo());
        assertEquals("深圳", info.getString("city"));
        // The bridge reports BoxTracker's launch id, which stays fixed for the process.
        assertEquals(BoxTracker.getLaunchId(), info.getString("launch_id"));
        assertEquals("800002", info.getString("room_id"));

        // Records the dialog count before the call, so the wait below notices a new dialog even if
        // earlier ones exist.
        int shown = ShadowDialog.getShownDialogs().size();
        Thread bridge = new Thread(() -> js.showModal("确定要离开比赛吗？", "提示")); // as the WebView calls it
        bridge.start();
        // Joining only ends the bridge thread; the modal shows up once the main looper has run, so
        // the test waits for it.
        bridge.join();
        AppFlow.idleUntil("modal", () -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog modal = ShadowDialog.getLatestDialog();
        assertEquals("确定要离开比赛吗？", ((TextView) modal.findViewById(R.id.content)).getText().toString());
        modal.findViewById(R.id.submit).performClick();
        assertFalse(modal.isShowing());

        // Progress 100 followed by 100 ms of time must make the back button visible.
        js.onProgressChanged(100);
        AppFlow.advance(100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_back).getVisibility());
        js.startVibrator(300);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // cancelVibrator stops the vibration that startVibrator began.
        js.cancelVibrator();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The ad runs to its close, which the page learns through a javascript: call of
        // watchRewardedVideoClosed.
        js.openRewardedVideoAd("relive", 1, "{\"level\":3}");
        AppFlow.idleUntil("the ad's close", () ->
                "javascript:window.watchRewardedVideoClosed()".equals(shadowOf(page).getLastLoadedUrl()));
        // TCAgent.log holds what was reported to TCAgent; both the ad code id and the reward event
        // must appear there.
        assertTrue(TCAgent.log.toString().contains("code_id=900000001"));
        assertTrue(TCAgent.log.toString().contains("event:ad_reward_2010"));
        // Going back to the house finishes the game screen.
        js.backToHouse();
        assertTrue(game.isFinishing());
    }
}
