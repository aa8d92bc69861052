/*
 * Fetches the rank list for one room and passes the parsed result, or a failure, to the
 * RankListView given at construction. execute starts the single request. The body is built from
 * the user's yid, the app version, the platform name and the room id, and the reply arrives later
 * through the enqueued callback.
 */
package com.lannevel.ss.views.house;

import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.house.model.RankListInfo;

import com.appbox.http.ResponseCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 封装回调结果，对response外的数据进行处理，然后将处理结果交由view层更新
 */
public class RankListPresenter implements RankListContract.RankListPresenterApi {
    /**
     * Receives loadRankList on success and showError on failure. The error code and message are
     * not passed on.
     */
    private RankListContract.RankListView view;
    private String roomId;

    public RankListPresenter(RankListContract.RankListView view, String roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    /**
     * Sends the same body to the same fetchRankList endpoint as
     * HouseInfoPresenter.refreshRankList. Put exceptions are swallowed and the request is still
     * sent.
     */
    public void requestRankList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version",
                    SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
            jsonObject.put("room_id",roomId);
        } catch (Exception e) {
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        // enqueue returns immediately, so requestRankList ends before the view hears anything.
        ApiClient.getInstance().apiService.fetchRankList(requestBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                RankListInfo rankListInfo = JsonUtils.fromJson(response, RankListInfo.class);
                view.loadRankList(rankListInfo);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                view.showError();
            }
        });
    }

    @Override
    public void execute() {
        // Callback's entry point delegates straight to requestRankList, so calling either one
        // starts the same request.
        requestRankList();
    }
}
