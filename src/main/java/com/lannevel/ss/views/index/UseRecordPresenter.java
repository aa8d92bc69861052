/*
 * Builds a JSON request for one page of use records of a given type, posts it asynchronously
 * through the shared API client, and reports back to the view it was constructed with. A parsed
 * response with code 1 goes to loadRecords; anything else, including transport failures, goes to
 * showError.
 */
package com.lannevel.ss.views.index;

import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.store.model.UseRecordInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.appbox.http.ResponseCallback;

public class UseRecordPresenter implements UseRecordContract.UseRecordPresenter {
    private UseRecordContract.UseRecordView view;
    public UseRecordPresenter(UseRecordContract.UseRecordView view){
        this.view = view;
    }

    @Override
    public void loadRecords(String type,int page) {
        // A JSONException while filling the body is only logged, so the request is still sent with
        // whatever fields were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("type",type);
            jsonObject.put("page",page);
            jsonObject.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        ApiClient.getInstance().apiService.getUseRecords(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                UseRecordInfo info = JsonUtils.fromJson(response, UseRecordInfo.class);
                // A null parse result or any code other than 1 is handled the same way as a
                // network failure.
                if (info != null && info.getCode() == 1) {
                    view.loadRecords(info.getData());
                } else {
                    view.showError();
                }
            }

            @Override
            public void onFailure(int httpCode, String message) {
                view.showError();
            }
        });
    }

    @Override
    public void execute() {
    }

    @Override
    public void detachView() {

    }
}
