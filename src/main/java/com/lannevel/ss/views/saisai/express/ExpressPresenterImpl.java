/*
 * Sends the courier query for ExpressActivity and reports the outcome through its view.
 * requestExpress builds a JSON body with the company code, tracking number, user id, app version
 * and platform name. It posts the body through ApiClient's queryExpress call. A success is parsed
 * into ExpressInfo and passed to loadExpressInfo, and a failure calls showError.
 */
package com.lannevel.ss.views.saisai.express;

import com.appbox.http.HttpCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.ExpressInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressPresenterImpl implements ExpressContract.ExpressPresenter {

    private ExpressContract.ExpressView view;

    public ExpressPresenterImpl(ExpressContract.ExpressView view) {
        this.view = view;
    }

    @Override
    public void execute() {

    }

    @Override
    public void requestExpress(String expCode, String expNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company", expCode);
            jsonObject.put("order_id", expNo);
            jsonObject.put("yid", UserManager.getInstance().getYid());
            jsonObject.put("app_version", SaisaiApplication.getVersionName());
            jsonObject.put("platform_name", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().apiService.queryExpress(body).enqueue(
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The raw reply is parsed here and handed on unchecked; the view decides
                        // from its code and trace list what to show.
                        ExpressInfo expressInfo = JsonUtils.fromJson(result, ExpressInfo.class);
                        view.loadExpressInfo(expressInfo);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.showError();
                    }
                }
        );
    }
}
