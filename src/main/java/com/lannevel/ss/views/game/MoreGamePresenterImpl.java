/*
 * Sends game-list, quick-start and room-access requests as JSON bodies and passes each parsed
 * reply to the view. Every request carries yid, app_version and platform_name, plus its own room
 * or game ids. The view comes from the constructor and is called back once per request.
 */
package com.lannevel.ss.views.game;

import com.appbox.net.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.game.model.ChooseGameInfo;
import com.lannevel.ss.views.saisai.model.GameStartInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MoreGamePresenterImpl implements MoreGameContract.MoreGamePresenter {

    private MoreGameContract.MoreGameView view;

    public MoreGamePresenterImpl(MoreGameContract.MoreGameView view) {
        this.view = view;
    }

    @Override
    public void execute() {

    }

    @Override
    public void getGameList(String roomType) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing yid is left out of
            // the body rather than sent as null.
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("room_type", roomType);
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {

        }
        // Example body for roomType "x": {"yid":…, "app_version":…, "room_type":"x",
        // "platform_name":"Android"}, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        // The request is queued asynchronously: getGameList returns at once, and the result
        // arrives in one of the two callbacks below.
        ApiClient.getInstance().apiService.requestGameList(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw reply is parsed and passed on without checking code or data, so the view
                // must handle an error code or null data itself.
                ChooseGameInfo chooseGameInfo = JsonUtils.fromJson(result,ChooseGameInfo.class);
                view.loadGameList(chooseGameInfo);
            }

            @Override
            public void onFailure(int code, String error) {
                // The failure code and message are dropped; the view learns only that the request
                // failed.
                view.showError();
            }
        });
    }

    @Override
    public void startQuickGame(String gameId, String roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            // Same common fields as getGameList, but with game_id and room_id instead of
            // room_type; the reply is parsed as GameStartInfo.
            jsonObject.put("game_id", gameId);
            jsonObject.put("room_id", roomId);
        } catch (Exception e) {

        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        ApiClient.getInstance().apiService.requestQuickGame(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                GameStartInfo startInfo = JsonUtils.fromJson(result, GameStartInfo.class);
                view.loadQuickGame(startInfo);
            }

            @Override
            public void onFailure(int code, String error) {
                view.showError();
            }
        });
    }

    @Override
    public void accessGame(String roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only room_id is added to the common fields; key order does not matter in a JSON
            // object.
            jsonObject.put("room_id", roomId);
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (Exception e) {

        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        ApiClient.getInstance().apiService.requestAccessGame(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                GameStartInfo startInfo = JsonUtils.fromJson(result, GameStartInfo.class);
                // accessGame and startQuickGame both produce GameStartInfo but report through
                // different view methods, so the view can tell which call a result came from.
                view.loadAccessGame(startInfo);
            }

            @Override
            public void onFailure(int code, String error) {
                view.showError();
            }
        });
    }
}
