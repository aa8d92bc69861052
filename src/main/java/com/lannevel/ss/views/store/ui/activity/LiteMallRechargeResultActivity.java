/*
 * Shows the result of a recharge from the JSON string passed as the "data" intent extra. It reads
 * four coin amounts from the nested data object into formatted labels, and both the back and home
 * buttons simply close the screen.
 */
package com.lannevel.ss.views.store.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseActivity;

import org.json.JSONObject;

public class LiteMallRechargeResultActivity extends BaseActivity{
    private LinearLayout backLayout;
    private TextView rechargeNum ;
    private TextView  accountNum ;
    private TextView extraCoin ;
    private TextView giftCoin ;
    private TextView gotoHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_recharge_result_activity_layout);

        setupViews();
    }

    private void setupViews() {
        backLayout = findViewById(R.id.mail_home_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rechargeNum = findViewById(R.id.recharge_num);
        accountNum = findViewById(R.id.account_num);
        extraCoin = findViewById(R.id.extra_coin);
        giftCoin = findViewById(R.id.gift_coin);
        gotoHomeButton = findViewById(R.id.goto_home_fragment);
        gotoHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A parse failure or a missing inner data object is caught, and the labels keep whatever
        // text the layout gives them.
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            jsonObject = jsonObject.getJSONObject("data");
            // optDouble turns an absent field into 0.0, and the string concatenation always prints
            // a decimal, so a value of 100 shows as 100.0.
            rechargeNum.setText(String.format(getString(R.string.lite_mall_recharge_num), "" + jsonObject.optDouble("chargeCoin", 0.0)));
            accountNum.setText(String.format(getString(R.string.lite_mall_account_num), "" + jsonObject.optDouble("accountCoin", 0.0)));
            extraCoin.setText(String.format(getString(R.string.lite_mall_extra_num), "" + jsonObject.optDouble("extraCoin", 0.0)));
            giftCoin.setText(String.format(getString(R.string.lite_mall_gift_num), "" + jsonObject.optDouble("giftCoin", 0.0)));
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected String getPageId() {
        return "p_litemall_recharge_result";
    }
}
