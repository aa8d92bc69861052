/*
 * Implements the main screen presenter. Each public method builds a JSON body with the user's yid,
 * app version and platform name, plus any call-specific fields. It posts the body asynchronously
 * through the shared ApiClient and hands the outcome to the view given to the constructor. Most
 * handlers pass the parsed model straight to the view without checking its code, while redeemOrder
 * gates on code and data and claimReward ignores the body. loadGameConfig and loadUserInfo also
 * cache parts of their responses in the file_user_data preferences store, and execute only
 * triggers loadRollNews.
 */
package com.lannevel.ss.views.saisai;

import com.appbox.baseutils.PreferenceUtils;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.activities.freshman.model.InviteFriendInfo;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.ss.views.saisai.model.MyRoomListInfo;
import com.lannevel.ss.views.saisai.model.RollNewsInfo;
import com.lannevel.ss.views.saisai.model.UserConfigInfo;
import com.lannevel.ss.views.saisai.model.UserInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import com.appbox.http.ResponseCallback;

public class SaisaiPresenterImpl implements SaisaiContract.Presenter {
    /**
     * Every response callback, success or failure, reports to this view.
     */
    private SaisaiContract.SaisaiView view;

    /**
     * The view has to be non-null before any load method runs, since the callbacks call it without
     * checks.
     */
    public SaisaiPresenterImpl(SaisaiContract.SaisaiView view) {
        this.view = view;
    }

    @Override
    public void loadGameConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {
            // Ignore
        }
        // Exceptions while filling the body are swallowed, so the request still goes out with
        // whatever fields were set before the failure.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.getGameConfig(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A response that is not valid JSON throws here and is caught, but the typed
                    // parse below still runs.
                    JSONObject resObj = new JSONObject(response);
                    // optInt yields 0 when code is missing, so such responses count as non-success
                    // and nothing is cached.
                    if (resObj.optInt("code") == 1) {
                        // If data is absent, optJSONObject returns null and the chained call
                        // throws. The catch below absorbs it, so caching is skipped but the view
                        // update after the try still happens.
                        JSONObject adObj = resObj.optJSONObject("data").optJSONObject("android_video");
                        if (adObj != null) {
                            // Only the android_video sub-object is cached, as JSON text, under
                            // key_android_video, and only for code 1 responses that contain it.
                            PreferenceUtils.putString("file_user_data", "key_android_video", adObj.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The whole response is parsed again into the typed model, and the view receives
                // it regardless of code.
                GameConfigInfo gameConfigInfo = JsonUtils.fromJson(response, GameConfigInfo.class);
                view.showGameConfig(gameConfigInfo);
            }

            @Override
            public void onFailure(int httpCode, String body) {
                // The view gets no failure detail; httpCode and body are dropped.
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            // Unlike the other requests, this one also sends the user's force_refresh_mall_token
            // value.
            jsonObject.put("force_refresh_mall_token", UserManager.getInstance().getForceRefreshMallToken());
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.getUserInfo(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
                view.showUserInfo(userInfo);
                // The raw response text, not the parsed model, is cached under key_mall_info, and
                // only for code 1. The view has already been updated before this check.
                if (userInfo != null && userInfo.getCode() == 1) {
                    PreferenceUtils.putString("file_user_data", "key_mall_info", response);
                }
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadUserConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.getUserConfig(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Passed to the view without a code check, so the view has to deal with error
                // codes and failed parses itself.
                UserConfigInfo userConfigInfo = JsonUtils.fromJson(response, UserConfigInfo.class);
                view.showUserConfig(userConfigInfo);
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadRollNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.getRollNews(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Same pattern as loadUserConfig: no code check before the view call.
                RollNewsInfo rollNewsInfo = JsonUtils.fromJson(response, RollNewsInfo.class);
                view.showRollNews(rollNewsInfo);
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void loadMyRoomList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.getMyRoomList(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Same pattern as loadUserConfig: no code check before the view call.
                MyRoomListInfo myRoomListInfo = JsonUtils.fromJson(response, MyRoomListInfo.class);
                view.showMyRoomList(myRoomListInfo);
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void redeemOrder(String orderId, String deductionPrice) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            // The caller's order id and deduction price are sent as given, alongside a fixed
            // second value of 1.
            jsonObject.put("order_id", orderId);
            jsonObject.put("deduction_price",deductionPrice);
            jsonObject.put("second", 1);
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The response is parsed as InviteFriendInfo and delivered through showInviteFriend.
        ApiClient.getInstance().apiService.getInviteFriendInfo(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                InviteFriendInfo inviteFriendInfo = JsonUtils.fromJson(response, InviteFriendInfo.class);
                // Succeeds only with code 1 and non-null data. Any other response ends as a failure.
                if (inviteFriendInfo != null && inviteFriendInfo.getCode() == 1 && inviteFriendInfo.getData() != null) {
                    view.showInviteFriend(inviteFriendInfo);
                } else {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void claimReward() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {
            // Ignore
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The body carries only the common fields; no order or reward id is sent.
        ApiClient.getInstance().apiService.deductOrder(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The response body is not read: any response routed to onSuccess counts as a
                // successful claim.
                view.onClaimSuccess();
            }

            @Override
            public void onFailure(int httpCode, String body) {
                view.onRequestFailed();
            }
        });
    }

    @Override
    public void execute() {
        // Only roll news is refreshed here; the other loads have to be called directly.
        loadRollNews();
    }
}
