/*
 * Login screen that also serves as the WeChat callback activity. The login button sends an
 * authorization request, and the SDK's answer comes back through handleIntent to onResp. A
 * successful SendAuth response carries a code that the presenter exchanges with the server, and
 * the result returns to loginResult. handleIntent runs both from initView in onCreate and from
 * onNewIntent, so the answer is handled whether a new instance starts or an existing one is
 * reused.
 */
package com.lannevel.ss.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.appbox.baseutils.ClickUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.views.saisai.model.LoginInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements WXLoginContract.LoginView, IWXAPIEventHandler {

    private WXLoginContract.LoginPresenter presenter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, WXEntryActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entry);
        initView();
    }

    public void onLoginClick(View view) {
        // Taps that come too fast are ignored, so a double tap doesn't send two auth requests.
        if(ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.btn_login_by_weixin:
                // If WeChat isn't installed the user only gets a toast. The click is still tracked
                // and the screen still closes.
                if (WXApiManager.getInstance(this).getApi().isWXAppInstalled()) {

                    showProgress();
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    WXApiManager.getInstance(this).getApi().sendReq(req);
                } else {
                    Toast.makeText(this, "请安装微信", Toast.LENGTH_LONG).show();
                }
                EventTracker.trackEvent("u_click_login_button");
                // The screen closes right after the request is sent, and the SDK's reply reaches a
                // later start of this activity through handleIntent.
                finish();
                break;
            case R.id.iv_close:
                EventTracker.trackEvent("u_click_cancel_login_button");
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        // The presenter has to exist before handleIntent runs, because handleIntent may call
        // onResp, which calls requestLogin.
        presenter = new LoginPresenterImpl(this);

        WXApiManager.getInstance(this).getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXApiManager.getInstance(this).getApi().handleIntent(intent, this);
    }

    @Override
    protected String getPageId() {
        return "p_login";
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // Any error code, including a user cancel or a denial, simply closes the screen.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        } else {
            // A successful response that is not a SendAuth.Resp is tracked as a refusal and closes
            // the screen.
            if(resp instanceof SendAuth.Resp) {
                showProgress();
                String code = ((SendAuth.Resp) resp).code;
                this.presenter.requestLogin(code);
                EventTracker.trackEvent("u_click_allow_login");
            } else {
                EventTracker.trackEvent("u_click_refuse_login");
                dismissProgress();
                finish();
            }
        }
    }

    @Override
    public void loginResult(LoginInfo result) {
        dismissProgress();
        // Code 1 is success here. The yid is stored under file_user_data / key_user_yid before
        // closing. Any other code keeps the screen open and shows the server message; no result
        // (a failed call) tells of the connection.
        if(result != null && result.getCode()==1) {
            PreferenceUtils.put("file_user_data", "key_user_yid", result.getData().getYid());
            finish();
        } else {
            Toast.makeText(this, result != null ? result.getMessage() : "网络连接异常", Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {

    }

    public void showError() {

    }
}
