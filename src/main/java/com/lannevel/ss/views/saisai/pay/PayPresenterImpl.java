/*
 * Presenter for the paid match flow. Each request method builds a JSON body holding the user's
 * yid, the app version, the platform name "Android" and either a game_id or a room_id. It posts
 * that body through ApiClient's apiService, parses the response string into a model class and
 * hands it to one PayMatchView method. Every failure, whatever its code or message, ends in
 * view.showError. Requests are queued with enqueue, so results come back after the calling method
 * has returned.
 */
package com.lannevel.ss.views.saisai.pay;

import com.appbox.network.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.DefaultInfo;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.OpenRewardResult;
import com.lannevel.ss.views.saisai.model.PayGameConfigInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;
import com.lannevel.ss.views.saisai.model.PayRankListInfo;
import com.lannevel.ss.views.saisai.model.PayRoomInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenterImpl implements PayMatchContract.PayMatchPresenter {

    /**
     * The view given to the constructor; every callback below writes to it, and nothing here
     * clears or checks it.
     */
    private PayMatchContract.PayMatchView view;

    public PayPresenterImpl(PayMatchContract.PayMatchView view){
        this.view = view;
    }

    @Override
    public void loadGameConfig(String gameId) {
        JSONObject json = new JSONObject();
        try {
            // game_id names the game; the other three fields are the common identity block
            // repeated in every request of this class.
            json.put("game_id", gameId);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as UTF-8 JSON; if a put failed, json.toString() still yields the keys
        // added before the failure.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        ApiClient.getInstance().apiService.getPayGameConfig(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // fromJson's result is passed on without a null check, so loadPayGameConfig must
                // cope with a response that does not map to PayGameConfigInfo.
                PayGameConfigInfo info = JsonUtils.fromJson(json, PayGameConfigInfo.class);
                view.loadPayGameConfig(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The HTTP code and message are dropped; the view only learns that the call
                // failed.
                view.showError();
            }
        });
    }

    @Override
    public void confirmPay(String gameId) {
        // Loading is shown before the body is built; nothing here hides it, so loadPayGame and
        // showError are where the view must end that state.
        view.showLoading();
        JSONObject json = new JSONObject();
        try{
            json.put("game_id", gameId);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
        }catch (Exception e){

        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        // matchPayGame is sent with the same body shape as loadGameConfig, keyed by game_id.
        ApiClient.getInstance().apiService.matchPayGame(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                PayMatchGameInfo info = JsonUtils.fromJson(json, PayMatchGameInfo.class);
                view.loadPayGame(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });
    }

    @Override
    public void refreshRoom(String roomId) {
        JSONObject json = new JSONObject();
        try {
            // From here on, requests are keyed by room_id instead of game_id.
            json.put("room_id", roomId);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        // Unlike confirmPay and getReward, refreshRoom shows no loading state before asking for
        // the room.
        ApiClient.getInstance().apiService.getPayRoom(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                PayRoomInfo info = JsonUtils.fromJson(json, PayRoomInfo.class);
                view.loadPayRoom(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });
    }

    @Override
    public void startPayGame(String roomId) {
        JSONObject json = new JSONObject();
        try {
            // The keys are put in a different order from the other methods, which changes nothing,
            // since JSON object members are unordered.
            json.put("room_id", roomId);
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
            json.put("yid", UserManager.getInstance().getYid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        ApiClient.getInstance().apiService.startPayGame(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // The start response is parsed into DefaultInfo and passed to startGame as
                // is.
                DefaultInfo info = JsonUtils.fromJson(json, DefaultInfo.class);
                view.startGame(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });
    }

    @Override
    public void finishRoom(String roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        // finishRoom posts to getPayRankList, so closing a room yields a PayRankListInfo delivered
        // through loadPayRankList.
        ApiClient.getInstance().apiService.getPayRankList(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                PayRankListInfo info = JsonUtils.fromJson(json, PayRankListInfo.class);
                view.loadPayRankList(info);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });
    }

    @Override
    public void getReward(String roomId) {
        // As in confirmPay, loading is shown first and must be ended by onGetPayResult or
        // showError.
        view.showLoading();
        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), json.toString());

        ApiClient.getInstance().apiService.openPayReward(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                // The reward outcome is parsed into OpenRewardResult and passed on unchecked.
                OpenRewardResult result = JsonUtils.fromJson(json, OpenRewardResult.class);
                view.onGetPayResult(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError();
            }
        });
    }

    @Override
    public void execute() {

    }
}
