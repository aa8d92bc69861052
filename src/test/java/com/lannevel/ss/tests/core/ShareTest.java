/*
 * Checks WXApiManager's mini program share. Each share must start WeChat with a request bundle
 * that has a thumbnail, either bundled for an empty cover or downloaded otherwise. A cover that
 * cannot be fetched gives a toast instead.
 */
package com.lannevel.ss.tests.core;

import android.content.Intent;
import android.os.Bundle;

import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.wxapi.WXApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ShareTest {

    private static void share(String cover) {
        // Shares with a fixed user name, path and title; only the cover changes between calls.
        WXApiManager.getInstance(RuntimeEnvironment.getApplication()).shareMiniProgram("http://www.qq.com", 0,
                "gh_room", "pages/room?id=800001", "快来和我比一比", "比赛", cover);
    }

    private static Bundle sentToWeChat() {
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // takes the same one.
        AppFlow.idleUntil("share", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    @Test
    public void sharesAMiniProgramWithTheBundledOrADownloadedCover() {
        AppFlow.installWeChat();
        share("");
        Bundle req = sentToWeChat();
        assertEquals("pages/room?id=800001", req.getString("_wxminiprogram_path"));
        assertEquals("快来和我比一比", req.getString("_wxobject_title"));
        // The thumbnail is non-empty even when no cover URL is given.
        assertTrue(req.getByteArray("_wxobject_thumbdata").length > 0);

        share("http://conf.vendor.example/download/cover.png");
        req = sentToWeChat();
        assertEquals("gh_room", req.getString("_wxminiprogram_username"));
        assertTrue(req.getByteArray("_wxobject_thumbdata").length > 0);

        share("http://conf.vendor.example/download/missing.png");
        // Only the failure toast is awaited here; no request is checked.
        AppFlow.idleUntil("failure toast", () -> "分享资源获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
