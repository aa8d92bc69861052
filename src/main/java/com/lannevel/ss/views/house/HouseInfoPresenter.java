/*
 * Builds JSON requests for a battle room screen, sends them through ApiClient's apiService, and
 * hands the parsed results to the HouseView given at construction. Each of the four request
 * methods puts yid, app_version and platform_name into a JSONObject, adds its own keys, posts the
 * string as a JSON body and enqueues the call. On success the response string is parsed by
 * JsonUtils into a model and passed to one view method. On failure every method calls
 * view.showError. No call order is required, and execute starts only the rank list refresh.
 */
package com.lannevel.ss.views.house;

import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.house.model.HouseInfo;
import com.lannevel.ss.views.house.model.RankListInfo;
import com.lannevel.ss.views.house.model.RewardInfo;
import com.lannevel.ss.views.saisai.model.GameStartInfo;

import com.appbox.http.ResponseCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 对战房间presenter实现类
 * 回调中完成了数据的处理然后把结果返回给view层
 */

public class HouseInfoPresenter implements HouseContract.HousePresenter{

    /**
     * Receives every parsed result and every failure from the callbacks below. It is held for the
     * presenter's lifetime, and it never gets the error code or message.
     */
    private HouseContract.HouseView view;
    /**
     * Fixed at construction and sent as room_id by both refresh methods. claimReward and
     * requestNewGame do not use it.
     */
    private String roomId;

    public HouseInfoPresenter(HouseContract.HouseView view, String roomId){
        this.view = view;
        this.roomId = roomId;
    }

    /**
     * Only the rank list refresh runs here. The other requests run only when a caller invokes them
     * directly.
     */
    @Override
    public void execute() {
        refreshRankList();
    }

    //刷新对战房间中的数据
    @Override
    public void refreshRankList() {
        // The body always carries the three shared keys first. A put that throws is caught and
        // ignored, so the request is still sent with whatever keys were added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version",
                    SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            jsonObject.put("room_id", roomId);
        } catch (Exception e) {
        }
        // The JSON text is sent unchanged with a UTF-8 JSON media type, the same way in all four
        // methods.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // enqueue returns at once, so refreshRankList finishes before any result arrives. The view
        // is updated later in onSuccess or onFailure.
        ApiClient.getInstance().apiService.fetchRankList(requestBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                RankListInfo rankListInfo =
                        JsonUtils.fromJson(response, RankListInfo.class);
                // The parsed RankListInfo goes to the view unchanged, and its contents are not
                // checked here.
                view.loadRankList(rankListInfo);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                // errorCode and error are dropped, so the view only learns that the request
                // failed.
                view.showError();
            }
        });
    }

    //刷新数据
    @Override
    public void refreshRoomInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version",
                    SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            jsonObject.put("room_id", roomId);
        } catch (Exception e) {
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // Uses the same shared keys and room_id as refreshRankList but a different endpoint, and
        // the reply is parsed as HouseInfo for loadRoomInfo.
        ApiClient.getInstance().apiService.fetchRoomInfo(requestBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                HouseInfo houseInfo = JsonUtils.fromJson(response, HouseInfo.class);
                view.loadRoomInfo(houseInfo);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                view.showError();
            }
        });
    }

    //领取奖励
    @Override
    public void claimReward(String tokenId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version",
                    SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            // The reward is identified only by the caller's tokenId, which is sent as lq_token_id.
            // No room_id is included.
            jsonObject.put("lq_token_id", tokenId);
        } catch (Exception e) {
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.claimReward(requestBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                RewardInfo rewardInfo = JsonUtils.fromJson(response, RewardInfo.class);
                view.showRewardDialog(rewardInfo);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                view.showError();
            }
        });
    }

    //开启新比赛
    @Override
    public void requestNewGame(String gameId, String roomType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version",
                    SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            jsonObject.put("game_id", gameId);
            // game_id and room_type are the only keys added beyond the shared three.
            jsonObject.put("room_type",roomType);
        } catch (Exception e) {
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // The request goes to the requestQuickGame endpoint, and its GameStartInfo reply is handed
        // to view.startNewGame.
        ApiClient.getInstance().apiService.requestQuickGame(requestBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GameStartInfo gameStartInfo = JsonUtils.fromJson(response, GameStartInfo.class);
                view.startNewGame(gameStartInfo);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                view.showError();
            }
        });
    }
}
