/*
 * Exposes methods to the JavaScript page of a game WebView. The page can read login and game
 * context, device details and user profile data as JSON strings, open rewarded video ads, show a
 * modal dialog, vibrate the device, report load progress and close the hosting activity. Room,
 * game, token and name values come from the constructor and are echoed back in responses. One
 * RewardedVideoListener is shared between the ad helper and progress reports. Query methods never
 * throw to the page: failures come back as the string "error", and a logged-out user as
 * "user_not_login".
 */
package com.lannevel.ss.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.appbox.baseutils.DeviceInfo;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.reward.RewardVideoHelper;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.payload.NetworkState;

import org.json.JSONObject;

public class JsBridge {

    private String roomId = "";//房间号 ID
    private String gameId ="";//游戏 id
    private String tokenId;
    private Activity activity;
    private String gameType;
    private String gameName;
    private RewardedVideoListener callback;
    private Vibrator vibrator;

    public JsBridge(String tokenId, String gameType, String gameName, String roomId, String gameId,
                    Activity activity, RewardedVideoListener callback) {
        this.tokenId = tokenId;
        this.activity = activity;
        this.callback = callback;
        this.gameType = gameType;
        this.gameName = gameName;
        this.roomId = roomId;
        this.gameId = gameId;
        // getSystemService can return null when no vibrator service exists, which is why
        // startVibrator and cancelVibrator check the field first.
        vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @JavascriptInterface
    public String getHouseInfo() {
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                JSONObject json = new JSONObject();
                json.put("lq_token_id", tokenId);
                // The switch overwrites the gameType field itself. For example, "quick" becomes
                // "quick_start"; later calls then see "quick_start", match no case and send it
                // unchanged. A null gameType throws inside the switch, and the page gets "error".
                switch (gameType) {
                    case "public":
                        gameType = "public_game";
                        break;
                    case "quick":
                        gameType = "quick_start";
                        break;
                    case "match":
                        gameType = "quick_match";
                        break;
                    case "pay":
                        gameType = "pay_game";
                        break;
                }

                json.put("debug_mode", false);
                json.put("game_type", gameType);
                return json.toString();
            } else {
                return "user_not_login";
            }
        } catch (Exception e) {
            return "error";
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                // Any exception from serialising the user info object is reported to the page as
                // "error".
                return JsonUtils.toJson(UserManager.getInstance().getUserInfo());
            } else {
                return "user_not_login";
            }
        } catch (Exception e) {
            return "error";
        }
    }

    @JavascriptInterface
    public void openRewardedVideoAd(final String adUnitId, final int earnCoinType, final String payloadJson) {
        // JavaScript-interface calls arrive off the UI thread, so showing the ad is posted to it.
        // Without a network connection a toast is shown instead, and the callback is not invoked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkState.isNetworkAvailable(activity)) {
                    RewardVideoHelper.getInstance().showRewardVideo(callback, gameId,activity, adUnitId, earnCoinType, payloadJson,gameName);
                } else {
                    Toast.makeText(activity, "网络无连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public String getSystemInfo() {
        try {
            // Each value comes from the DeviceInfo singleton. If any getter or put throws, the
            // whole reply becomes "error" rather than a partial object.
            JSONObject json = new JSONObject();
            json.put("mac_addr", DeviceInfo.getInstance().getMacAddress());
            json.put("imei", DeviceInfo.getInstance().getImei());
            json.put("android_id", DeviceInfo.getInstance().getAndroidId());

            json.put("device_id", DeviceInfo.getInstance().getDeviceId());
            json.put("version_name", DeviceInfo.getInstance().getVersionName());
            json.put("channel_name", DeviceInfo.getInstance().getChannelName());

            json.put("phone_model", DeviceInfo.getInstance().getPhoneModel());
            json.put("phone_brand", DeviceInfo.getInstance().getPhoneBrand());
            json.put("phone_manufacturer", DeviceInfo.getInstance().getPhoneManufacturer());
            json.put("system_version", DeviceInfo.getInstance().getSystemVersion());

            json.put("cpu_info", DeviceInfo.getInstance().getCpuInfo());
            json.put("cpu_core_num", DeviceInfo.getInstance().getCpuCoreNum());
            json.put("total_ram", DeviceInfo.getInstance().getTotalRam());
            json.put("display_metrics", DeviceInfo.getInstance().getDisplayMetrics());

            json.put("wifi_mac_addr", DeviceInfo.getInstance().getWifiMacAddress());
            json.put("device_serial", DeviceInfo.getInstance().getDeviceSerial());
            json.put("network", NetworkState.getNetworkType(activity));
            return json.toString();
        } catch (Exception e) {
            return "error";
        }
    }

    @JavascriptInterface
    public String getSaiSaiInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("channel_name", DeviceInfo.getInstance().getChannelName());
            json.put("brand", DeviceInfo.getInstance().getPhoneBrand());
            json.put("model", DeviceInfo.getInstance().getPhoneModel());
            json.put("system_version", DeviceInfo.getInstance().getSystemVersion());
            json.put("device_id", DeviceInfo.getInstance().getDeviceId());
            json.put("network_type", NetworkState.getNetworkType(activity));
            json.put("user_id", UserManager.getInstance().getUserId());
            json.put("SDKVersion", DeviceInfo.getInstance().getVersionName());
            json.put("screenWidth", DeviceInfo.getInstance().getScreenWidth());
            json.put("screenHeight", DeviceInfo.getInstance().getScreenHeight());
            json.put("room_id", roomId);
            json.put("game_id", gameId);
            json.put("platform_name", "Android_SaiYiSai");
            // With no user info, the profile keys are still sent as empty strings, so the page
            // always receives the same set of keys.
            if (UserManager.getInstance().getUserInfo() != null) {
                json.put("city", UserManager.getInstance().getUserInfo().getCity());
                json.put("avatar", UserManager.getInstance().getUserInfo().getHeadimg());
                json.put("gender", UserManager.getInstance().getUserInfo().getGender());
                json.put("nick_name", UserManager.getInstance().getUserInfo().getNick_name());
                json.put("open_id", UserManager.getInstance().getUserInfo().getWx_open_id());
                json.put("province", UserManager.getInstance().getUserInfo().getProvince());
                json.put("country", UserManager.getInstance().getUserInfo().getCountry());
            } else {
                json.put("city", "");
                json.put("avatar", "");
                json.put("gender", "");
                json.put("nick_name", "");
                json.put("open_id", "");
                json.put("province", "");
                json.put("country", "");
            }
            json.put("lq_token_id", tokenId);
            json.put("launch_id", BoxTracker.getLaunchId());
            json.put("game_name", gameName);
            return json.toString();
        } catch (Exception e) {
            return "error";
        }
    }

    @JavascriptInterface
    public void backToHouse() {//关闭页面
        // finish is called directly on the calling thread, unlike the dialog and ad calls, which
        // are posted to the UI thread.
        activity.finish();
    }

    @JavascriptInterface
    public void showModal(final String content, final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog's listener dismisses it on either button, so submit closes it as
                // well. A null or empty title keeps the layout's default title.
                new CommonDialog(
                        activity,
                        R.style.dialog,
                        content,
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(Dialog dialog, boolean isPositiveBtn) {
                                dialog.dismiss();
                            }
                        }).setTitleText(title).show();
            }
        });
    }


    //web上报进度
    @JavascriptInterface
    public void onProgressChanged(int progress){
        // The page's progress value is forwarded unchanged to the same callback that
        // openRewardedVideoAd passes to RewardVideoHelper.
        if(callback != null){
           callback.onProgressChanged(progress);
        }
    }

    //开启震动
    @JavascriptInterface
     public void startVibrator(int time){
        if(vibrator != null){
            // time is the vibration length in milliseconds, passed straight to Vibrator.vibrate.
            vibrator.vibrate(time);
        }

    }

    //停止震动
    @JavascriptInterface
    public void cancelVibrator(){
        if(vibrator != null){
            vibrator.cancel();
        }
    }


    @JavascriptInterface
    public boolean isVConsoleEnable() {
        // Always returns false, whatever the page or build state.
        return false;
    }


    /**
     * Of these methods, only onProgressChanged is called in this class; the listener as a whole is
     * handed to RewardVideoHelper.showRewardVideo.
     */
    public interface RewardedVideoListener {
        void watchRewardedVideoSuccessed();

        void pullupRewardedVideoSuccessed();

        void watchRewardedVideoFailed();

        void watchRewardedVideoClosed();

        void onProgressChanged(int progress);
    }




}
