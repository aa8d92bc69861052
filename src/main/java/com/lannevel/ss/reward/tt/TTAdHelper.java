/*
 * Wraps the rewarded video ad SDK. It configures the shared ad manager once, creates the ad
 * loader, then loads one rewarded video per request and shows it as soon as it arrives. Load and
 * playback callbacks are passed on to the JsBridge listener as pull-up, success, failure and close
 * signals. Each stage is reported to EventTracker as an event whose name ends with the video's
 * slot id. Downloads started from the ad get a listener that reports start, finish and install and
 * shows toasts. initAdManager and createAdNative must run before loadAndShowRewardVideo.
 */
package com.lannevel.ss.reward.tt;

import android.app.Activity;
import android.widget.Toast;

import com.appbox.baseutils.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.views.saisai.model.IncentiveVideo;
import com.lannevel.ss.widgets.JsBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class TTAdHelper {
  private static String TAG = "TTHelper";

  /**
   * Built when the class is first used, from the application host context, so it does not depend
   * on any activity.
   */
  static TTAdManager adManager = TTAdManagerFactory.getInstance(SaisaiApplication.getHostContext());
  /**
   * Set after the manager is configured. It is checked both outside and inside the class lock, so
   * concurrent first calls configure the manager only once.
   */
  private static boolean initialized;
  /**
   * Null until createAdNative runs; loadAndShowRewardVideo calls it without a null check.
   */
  private static TTAdNative adNative;
  // Download listeners keyed by the hash code of the ad they belong to
  private static Map<Integer, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    public static void initAdManager() {
        if (!initialized) {
            synchronized (TTAdHelper.class) {
                if (!initialized) {
                    adManager.setAppId("your_tt_app_id")
                            .setName("赛一赛")
                            .setTitleBarTheme(0)
                            .setAllowShowNotifiFromSDK(true)
                            .setAllowLandingPageShowWhenScreenLock(true)
                            .setDirectDownloadNetworkType(4, 3);
                    initialized = true;
                }
            }
        }
    }

  public static void createAdNative(){
    // Asks for permissions before creating the loader. Each call replaces adNative with a new
    // instance.
    adManager.requestPermissionIfNecessary(SaisaiApplication.getHostContext());
    adNative = adManager.createAdNative(SaisaiApplication.getHostContext());
  }

    public static void loadAndShowRewardVideo(JsBridge.RewardedVideoListener listener,
                      IncentiveVideo video, Activity activity, String rewardName, int rewardAmount, String userId, String gameName){
        // Requests one ad with the given reward name and amount. The last parameter, which
        // RewardVideoHelper passes as its extra value, becomes the slot's user id.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(video.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                //用户奖励的名称
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(userId)
                .setOrientation(1)
                .build();

        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load tells the listener, shows a toast on the calling activity, and
                // logs the SDK error code and message.
                if(listener != null){
                    listener.watchRewardedVideoFailed();
                }
                Toast.makeText(activity, "暂时没有激励视频", Toast.LENGTH_SHORT).show();
                Logger.log(TAG, "TT error when loading reward video ad " + code +" : " + message);
            }

            @Override
            public void onRewardVideoCached() {

                Logger.log(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Logger.log(TAG, "rewardVideoAd loaded");
                // The fill and show events are both reported here, before the ad is actually
                // displayed. The impression is reported separately from onAdShow.
                if(listener != null){
                    listener.pullupRewardedVideoSuccessed();
                }
                reportAdEvent("ad_fill_" + video.getSlotId(), ad, gameName, video);
                reportAdEvent("ad_show_" + video.getSlotId(), ad, gameName, video);

                // The listeners are attached before showRewardVideoAd is called, so interaction
                // and download callbacks are already in place when playback starts.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Logger.log(TAG, "rewardVideoAd show");
                        reportAdEvent("ad_impress_" + video.getSlotId(), ad, gameName, video);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Logger.log(TAG, "rewardVideoAd click");
                        reportAdEvent("ad_click_" + video.getSlotId(), ad, gameName, video);
                    }

                    @Override
                    public void onAdClose() {
                        if(listener != null){
                            listener.watchRewardedVideoClosed();
                        }
                        Logger.log(TAG, "rewardVideoAd close");
                        reportAdEvent("ad_close_" + video.getSlotId(), ad, gameName, video);
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.log(TAG, "rewardVideoAd complete");
                        reportAdEvent("ad_complete_" + video.getSlotId(), ad, gameName, video);
                    }

                    // A playback error counts as a failed watch for the listener, but no event is
                    // reported.
                    @Override
                    public void onVideoError() {
                        if(listener != null){
                            listener.watchRewardedVideoFailed();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if(listener != null){
                            if (rewardVerify) {
                                listener.watchRewardedVideoSuccessed();
                            } else {
                                listener.watchRewardedVideoFailed();
                            }
                        }
                        Logger.log(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        Map<String, String> rewardAttrs = new HashMap<>();
                        rewardAttrs.put("source", "tt");
                        rewardAttrs.put("game_name", gameName);
                        if(ad != null){
                            rewardAttrs.put("tt_type", ad.getInteractionType() + "");
                            rewardAttrs.put("tt_isApp", (ad.getInteractionType() == 4) + "");
                            rewardAttrs.put("tt_rewardVerify", rewardVerify + "");
                            rewardAttrs.put("tt_rewardAmount", rewardAmount + "");
                            rewardAttrs.put("tt_rewardName", rewardName);
                        }
                        EventTracker.trackEvent("ad_reward_" + video.getSlotId(), rewardAttrs);
                    }
                });
                trackDownload(ad, gameName, video.getSlotId());
                ad.showRewardVideoAd(activity);
            }
        });

    }

    /**
     * Attaches a download listener that reports start, install-start and installed events tagged
     * with the slot id and game name, and shows a toast for each state change. The listener is
     * also stored in downloadListeners under the ad's hash code until the download finishes or
     * fails.
     */
    public static void trackDownload(TTRewardVideoAd ad, String gameName, final String slotId) {
        if (ad == null) {
            return;
        }
        final Map<String, String> downloadAttrs = new HashMap<>();
        downloadAttrs.put("source", "tt");
        downloadAttrs.put("game_name", gameName);
        TTAppDownloadListener listener = new TTAppDownloadListener() {
            // This flag makes the start event and toast fire once per download run. The first
            // onDownloadActive sets it, later progress calls skip the block, and onIdle clears it
            // so the next run reports again.
            private boolean downloadStarted;

            @Override
            public void onIdle() {
                downloadStarted = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    EventTracker.trackEvent("ad_download_start_" + slotId, downloadAttrs);
                    downloadStarted = true;
                    Toast.makeText(SaisaiApplication.getHostContext(), "开始下载，点击下载区域暂停", Toast.LENGTH_SHORT).show();
                    Logger.log(TAG, "rewardVideoAd download started");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Toast.makeText(SaisaiApplication.getHostContext(), "下载暂停，点击下载区域继续", Toast.LENGTH_SHORT).show();
                Logger.log(TAG, "rewardVideoAd download paused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                downloadListeners.remove(ad.hashCode());
                Toast.makeText(SaisaiApplication.getHostContext(), "下载失败，点击下载区域重新下载", Toast.LENGTH_SHORT).show();
                Logger.log(TAG, "rewardVideoAd download failed");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                EventTracker.trackEvent("ad_installed_" + slotId, downloadAttrs);
                Toast.makeText(SaisaiApplication.getHostContext(), "安装完成，点击下载区域打开", Toast.LENGTH_SHORT).show();
                Logger.log(TAG, "rewardVideoAd download installed");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // A finished download is reported as the start of installation; onInstalled later
                // reports the completed install.
                EventTracker.trackEvent("ad_install_start_" + slotId, downloadAttrs);
                downloadListeners.remove(ad.hashCode());
                Toast.makeText(SaisaiApplication.getHostContext(), "下载完成，点击下载区域安装", Toast.LENGTH_SHORT).show();
                  Logger.log(TAG, "rewardVideoAd download finished");
            }
        };
        ad.setDownloadListener(listener);
        downloadListeners.put(ad.hashCode(), listener);
    }

    /**
     * Builds the shared attribute map for one event. When an ad is given, it adds the SDK
     * interaction type and whether that type equals 4. It then adds the game name, source, code id
     * and slot id from the video, which must not be null.
     */
    public static void reportAdEvent(String event, TTRewardVideoAd ad, String gameName, IncentiveVideo video){
        Map<String, String> attrs = new HashMap<>();
        if(ad != null){
            attrs.put("tt_type", ad.getInteractionType() + "");
            attrs.put("tt_isApp", (ad.getInteractionType() == 4) + "");
        }
        attrs.put("game_name", gameName);
        attrs.put("source", video.getSource());
        attrs.put("code_id", video.getCodeId());
        attrs.put("slot_id", video.getSlotId());
        EventTracker.trackEvent(event, attrs);
    }

}
