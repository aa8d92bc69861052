/*
 * Sends the match screen's three network requests and passes each result to the MatchView given in
 * the constructor. Every request builds a JSON object with one id field plus the user's yid, the
 * app version and a fixed platform name. It wraps that object as a UTF-8 JSON body and enqueues it
 * on the shared ApiClient service. On success the response string is parsed into its model class
 * and handed to the matching view method. On failure the view's showError is called with no status
 * or message.
 */
package com.lannevel.ss.views.saisai.match;

import com.appbox.http.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.MatchGameConfigInfo;
import com.lannevel.ss.views.saisai.model.MatchRankInfo;
import com.lannevel.ss.views.saisai.model.PayMatchGameInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchRemoteDataSource implements MatchContract.MatchPresenter {

    /**
     * Held for the object's whole life; every callback reports to it.
     */
    private MatchContract.MatchView view;

    public MatchRemoteDataSource(MatchContract.MatchView view) {
        this.view = view;
    }

    /**
     * Has an empty body, so calling it sends nothing.
     */
    @Override
    public void execute() {

    }

    @Override
    public void loadMatchRank(String roomID) {
        JSONObject baseObject = new JSONObject();
        // If a put throws, the stack trace is printed, the later fields are skipped, and the
        // partly filled object is still sent.
        try {
            baseObject.put("room_id", roomID);
            baseObject.put("yid", UserManager.getInstance().getYid());
            baseObject.put("app_version", SaisaiApplication.getVersionName());
            baseObject.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseObject.toString()
        );

        ApiClient.getInstance().apiService
                .getMatchRank(body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The parsed MatchRankInfo goes to loadMatchRankList exactly as JsonUtils
                        // returns it, with no check of its contents.
                        MatchRankInfo info = JsonUtils.fromJson(data, MatchRankInfo.class);
                        view.loadMatchRankList(info);
                    }

                    @Override
                    public void onFailure(int netStatusCode, String errorMsg) {
                        view.showError();
                    }
                });
    }

    @Override
    public void startMatch(String gameID) {
        JSONObject baseObject = new JSONObject();
        // Unlike loadMatchRank, an exception from these puts is ignored without logging, and the
        // partly filled object is still sent.
        try {
            baseObject.put("game_id", gameID);
            baseObject.put("yid", UserManager.getInstance().getYid());
            baseObject.put("app_version", SaisaiApplication.getVersionName());
            baseObject.put("platform_name", "Android");
        } catch (Exception e) {

        }
        // Sent as the startMatchGame body; the response is parsed as PayMatchGameInfo and handed
        // to loadMatchInfo.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseObject.toString()
        );

        ApiClient.getInstance().apiService
                .startMatchGame(body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        PayMatchGameInfo info = JsonUtils.fromJson(data, PayMatchGameInfo.class);
                        view.loadMatchInfo(info);
                    }

                    @Override
                    public void onFailure(int netStatusCode, String errorMsg) {
                        // Failures from all three requests reach the same showError, so the view
                        // cannot tell which request failed or why.
                        view.showError();
                    }
                });
    }

    @Override
    public void fetchMatchConfig(String gameID) {
        // Sends the same fields as startMatch, keyed by game_id; only the endpoint and the result
        // type differ.
        JSONObject baseObject = new JSONObject();
        try {
            baseObject.put("game_id", gameID);
            baseObject.put("yid", UserManager.getInstance().getYid());
            baseObject.put("app_version", SaisaiApplication.getVersionName());
            baseObject.put("platform_name", "Android");
        } catch (Exception e) {

        }
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                baseObject.toString()
        );

        ApiClient.getInstance().apiService
                .getMatchGameConfig(body)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        MatchGameConfigInfo info = JsonUtils.fromJson(data, MatchGameConfigInfo.class);
                        view.loadMatchConfig(info);
                    }

                    @Override
                    public void onFailure(int netStatusCode, String errorMsg) {
                        view.showError();
                    }
                });
    }

}
