/*
 * Entry point for rewarded video ads. For each show request it looks up the configured video for
 * the game and reward name, reports a slot event, and hands the request to TTAdHelper.
 * initAdHelper and preloadAd must run before showRewardVideo, because the load goes through the
 * loader that preloadAd creates.
 */
package com.lannevel.ss.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.reward.tt.TTAdHelper;
import com.lannevel.ss.views.saisai.model.IncentiveVideo;
import com.lannevel.ss.widgets.JsBridge;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoHelper {

    private RewardVideoHelper() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization ensures this happens only once.
     */
    private static class InstanceHolder {
        private static final RewardVideoHelper instance = new RewardVideoHelper();
    }

    public static final RewardVideoHelper getInstance(){
        return InstanceHolder.instance;
    }

    public static void initAdHelper() {
        TTAdHelper.initAdManager();
    }

    public void preloadAd() {
        TTAdHelper.createAdNative();
    }

    public void showRewardVideo(JsBridge.RewardedVideoListener listener, String gameId, Activity activity, String rewardName, int rewardAmount, String extra, String gameName) {
        // A null or empty reward name falls back to "relive" for both the config lookup and the ad
        // request.
        if (TextUtils.isEmpty(rewardName)) {
            rewardName = "relive";
        }
        IncentiveVideo video = UserManager.getInstance().getIncentiveVideo(gameId, rewardName);
        Map<String, String> attrs = new HashMap<>();
        attrs.put("game_name", gameName);
        attrs.put("source", video.getSource());
        attrs.put("code_id", video.getCodeId());
        attrs.put("slot_id", video.getSlotId());
        EventTracker.trackEvent("ad_slot_" + video.getSlotId(), attrs);
        TTAdHelper.loadAndShowRewardVideo(listener, video, activity, rewardName, rewardAmount, extra, gameName);
    }
}
