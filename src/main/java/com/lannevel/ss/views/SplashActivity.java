package com.lannevel.ss.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView or the framework throws, so this
        // stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = findViewById(R.id.iv_splash);
        // Opens the main screen after 1500 ms on the UI thread, unless the user has left the splash;
        // finish() then drops the splash from the back stack.
        splashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    goToMain();
                }
            }
        }, 1500);
    }

    private void goToMain() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected String getPageId() {
        return "p_splash";
    }

    @Override
    protected void initView() {
    }
}
