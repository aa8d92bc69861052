/*
 * Payment result screen that receives WeChat pay responses through handleIntent and shows the
 * amount paid and the bonus earned. The amounts come from the static fields realCost and
 * remissionPrice, which must be set before the screen starts, because setupViews reads them once
 * in onCreate. On a successful payment it records analytics, may open the invite-helper screen,
 * and clears the application's pending order and tag. A cancel or a failure shows a toast and
 * closes the screen. The back key is held back, so the user leaves through the shop or home
 * button, each of which sets MainActivity.INDEX_ACTION and then starts MainActivity.
 */
package com.lannevel.ss.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.activities.freshman.InviteFriendHelpActivity;
import com.lannevel.ss.views.store.ui.activity.LiteMallAddOrderActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tendcloud.tenddata.TCAgent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private TextView gameMoneyView;
    private TextView payMoneyView;

    /**
     * 实际支付
     */
    public static double realCost;

    /**
     * 返多少钱
     */
    public static double remissionPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay_entry);

        initView();
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.tv_go_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static value is set before startActivity so it is already in place when
                // MainActivity runs.
                MainActivity.INDEX_ACTION = MainActivity.ACTION_TOGGLE_TAB;
                startActivity(new Intent(WXPayEntryActivity.this, MainActivity.class));
                finish();
            }
        });

        findViewById(R.id.tv_go_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.INDEX_ACTION = MainActivity.ACTION_TOGGLE_INDEX;
                startActivity(new Intent(WXPayEntryActivity.this, MainActivity.class));
                finish();
            }
        });

        gameMoneyView = findViewById(R.id.tv_game_money);
        payMoneyView = findViewById(R.id.tv_pay_money);

        // realCost is printed with Java's default double text, so 12.5 shows as "¥12.5元" and 12 as
        // "¥12.0元". Zero or a negative value hides the line.
        if (this.realCost > 0) {
            payMoneyView.setText("本次支付：¥" + this.realCost + "元");
        } else {
            payMoneyView.setVisibility(View.GONE);
        }

        if(this.remissionPrice>0){
            // Example: if formatNumber returns "8", m is "¥8" (length 2), and the span covers
            // indexes 5 to 7, which is just the amount after the five-character prefix.
            String m = "¥" + CommonUtils.formatNumber(this.remissionPrice);
            SpannableString spanStr = new SpannableString("恭喜您赚取"+m+"元参赛金");
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fff25353")), 5, m.length()+5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            gameMoneyView.setText(spanStr);
        }
        else {
            gameMoneyView.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initView, because initView reads getIntent(). Without it the
        // old intent would be handled a second time.
        setIntent(intent);
        initView();
    }

    @Override
    protected void initView() {
        WXApiManager.getInstance(this).getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected String getPageId() {
        return "p_pay_result";
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled here, and any other response type is ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK is success and ERR_USER_CANCEL is the user cancelling. Success does not finish
            // the screen; the user leaves through the two buttons.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

                // With no pending order a success does nothing. Because mAppOrder is cleared
                // below, a repeated success for the same order is also a no-op.
                if (null != SaisaiApplication.mAppOrder) {
                    EventTracker.trackEvent("u_click_exchange");
                    //支付成功打点
                    TCAgent.onOrderPaySucc(UserManager.getInstance().getUserId(),
                            "微信", SaisaiApplication.mAppOrder);
                    EventTracker.trackEvent("b_pay_finish");
                    //新手任务要多打一个点
                    if (!TextUtils.isEmpty(SaisaiApplication.tag) && SaisaiApplication.tag.contains("newuser")) {
                        EventTracker.trackEvent("b_newtask_finish");
                    }

                    //打开邀请好友助力的页面
                    if (LiteMallAddOrderActivity.isNeedHelp) {
                        // The invite screen opens after 100 ms through a Handler on this thread's
                        // looper, and this result screen stays open underneath it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WXPayEntryActivity.this.startActivity(new Intent(WXPayEntryActivity.this, InviteFriendHelpActivity.class));
                            }
                        }, 100);

                    }
                    // Both values are cleared so that a later response can't report this order
                    // again.
                    SaisaiApplication.tag = null;
                    SaisaiApplication.mAppOrder = null;
                }

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return false without reaching the superclass, which is where the key would
        // normally be tracked on its way to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
