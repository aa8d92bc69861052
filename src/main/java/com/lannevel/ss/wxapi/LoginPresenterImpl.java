/*
 * Sends a WeChat authorization code, with the user's yid, app version, register coin, platform and
 * source, to the login API and hands the parsed reply to the view. The view gets one loginResult
 * call for each reply: the LoginInfo parsed from the response on success, or null on failure.
 */
package com.lannevel.ss.wxapi;

import com.appbox.baseutils.DeviceIdUtils;
import com.appbox.http.ResponseCallback;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.views.saisai.model.LoginInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginPresenterImpl implements WXLoginContract.LoginPresenter {

    /**
     * The view is held for the presenter's whole life, and the network callback calls it once the
     * reply comes back.
     */
    private WXLoginContract.LoginView view;

    public LoginPresenterImpl(WXLoginContract.LoginView v) {
        this.view = v;
    }

    /**
     * 向服务器请求此code的登录结果
     */
    @Override
    public void requestLogin(String code) {

        // Any exception while filling the object is swallowed. Fields after a failing put are left
        // out, and the request is still sent with whatever was already added.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("yid", UserManager.getInstance().getYid());
            json.put("app_version", SaisaiApplication.getVersionName());
            json.put("register_coin", SaisaiApplication.gameConfig.getRegister_coin());
            json.put("platform_name", "Android");
            json.put("source", DeviceIdUtils.getSource(SaisaiApplication.getHostContext()));
        }catch (Exception e) {
        }

        // The JSON text is sent as the raw request body with an explicit UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());

        // A failed call reaches the view as a null result, as an unreadable reply does.
        ApiClient.getInstance().apiService.login(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                LoginInfo result = JsonUtils.fromJson(response, LoginInfo.class);
                view.loginResult(result);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                view.loginResult(null);
            }
        });

    }

    @Override
    public void execute() {

    }

}
