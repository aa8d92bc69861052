/*
 * Gives one shared access point to the signed-in user's data, which is kept in the
 * "file_user_data" preferences file. Most getters read a single key and fall back to a default.
 * The user profile is parsed again from stored JSON on every getUserInfo call, and getUserId and
 * getCoinBalance build on it. getIncentiveVideo reads a nested JSON config keyed by operation name
 * and then group. Being logged in means only that a non-empty yid is stored, so clearUserData ends
 * the session by removing that key and the profile JSON.
 */
package com.lannevel.ss.base;

import android.text.TextUtils;

import com.appbox.baseutils.PreferenceUtil;
import com.lannevel.ss.views.saisai.model.IncentiveVideo;
import com.lannevel.ss.views.saisai.model.UserInfo;

import org.json.JSONObject;

public class UserManager {
    private UserManager() {}

    /**
     * The holder class is loaded only on first use, so the JVM creates the single instance lazily
     * and only once, even across threads.
     */
    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UserManager INSTANCE = new UserManager();
    }

    public String getYid() {
        return PreferenceUtil.getString("file_user_data", "key_user_yid", "");
    }

    public String getUserId() {

        UserInfo.User_info user_info = getUserInfo();

        if (user_info != null) {
            return user_info.get_id();
        }
        return "";
    }

    /**
     * Reads the same key as getYid, so this is true exactly when getYid would return a non-empty
     * string.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(PreferenceUtil.getString("file_user_data", "key_user_yid", ""));
    }

    public int getMallCoinRate() {
        // Returns 1000 when no rate has been stored.
        return PreferenceUtil.getInt("file_user_data", "key_mall_coin_rate", 1000);
    }

    public String getMallToken() {
        return PreferenceUtil.getString("file_user_data", "key_mall_token", "");
    }

    public boolean isUseOnlineSlingDrift() {
        return PreferenceUtil.getBoolean("file_user_data", "use_online_sling_drift", false);
    }

    public String getMallStrategy() {
        return PreferenceUtil.getString("file_user_data", "key_mall_strategy", "");
    }

    public int getCoinBalance() {
        UserInfo.User_info user_info = getUserInfo();
        if (user_info != null) {
            return user_info.getCoin_balance();
        }
        return 0;
    }

    public String getForceRefreshMallToken() {
        // The default is the string "0", not an empty string.
        return PreferenceUtil.getString("file_user_data", "key_force_refresh_mall_token", "0");
    }

    /**
     * Parses the stored JSON on every call, with no caching. It returns null when parsing gives no
     * object or the data section is missing, which getUserId and getCoinBalance turn into "" and
     * 0.
     */
    public UserInfo.User_info getUserInfo() {
        UserInfo userInfo = com.lannevel.ss.util.JsonUtils.fromJson(
                PreferenceUtil.getString("file_user_data", "key_mall_info", ""),
                UserInfo.class);
        if (userInfo != null && userInfo.getData() != null) {
            return userInfo.getData().getUser_info();
        }
        return null;
    }

    public IncentiveVideo getIncentiveVideo(String operationName, String operationGroup) {
        String json = PreferenceUtil.getString("file_user_data", "key_android_video", "");
        IncentiveVideo incentiveVideo = new IncentiveVideo();

        try {
            // For example, {"a":{"b":{"codeId":"x"}}} with ("a","b") gives codeId "x". slotId and
            // source become "", since optString returns an empty string for missing keys.
            JSONObject videoJson =
                    new JSONObject(json).optJSONObject(operationName).optJSONObject(operationGroup);
            incentiveVideo.setCodeId(videoJson.optString("codeId"))
                    .setSlotId(videoJson.optString("slotId"))
                    .setSource(videoJson.optString("source"));
            return incentiveVideo;
        } catch (Exception e) {
            e.printStackTrace();
            return new IncentiveVideo();
        }
    }

    /**
     * Only the profile and the yid are removed, which makes isLoggedIn false. The mall token,
     * rate, strategy and video config stay stored.
     */
    public void clearUserData() {
        PreferenceUtil.remove("file_user_data", "key_mall_info");
        PreferenceUtil.remove("file_user_data", "key_user_yid");
    }
}
