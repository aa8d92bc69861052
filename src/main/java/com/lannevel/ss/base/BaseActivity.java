/*
 * Base activity that sets the status bar colour, reports page enter and leave events, and shows or
 * hides one modal progress dialog. onCreate reads pageId and pageParams from the subclass hooks
 * once. From then on, each onResume sends an enter event and starts a timer, and each onPause
 * sends a leave event with the time since that resume. A subclass with an empty pageId reports
 * nothing. showProgress and dismissProgress share the progressDialog field, so at most one dialog
 * is held at a time.
 */
package com.lannevel.ss.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.appbox.baseutils.Logger;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 设置沉浸式状态栏
     */
    protected void setTranslucentStatus() {
        // On KitKat and later both bars become translucent, so content can draw beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Only acts on Marshmallow and later, because light status bar icons are not available
     * earlier.
     */
    protected void applyStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent flag is needed for setStatusBarColor to take effect, so
            // calling setTranslucentStatus after onCreate undoes this colour.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(statusBarColor);
            // setSystemUiVisibility replaces every flag on the decor view, so the else branch also
            // clears any other system UI flags a subclass set.
            if (isLightColor(statusBarColor)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Luminance runs from 0 to 1. For example, Color.WHITE gives 1.0, which is at least 0.5, so
     * the icons turn dark; black gives 0, so the flags are cleared and the icons stay light.
     */
    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    protected abstract void initView();

    /**
     * Non-null only while a dialog started by showProgress has not yet been dismissed.
     */
    ProgressDialogFragment progressDialog;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageId and pageParams are read here once, before any onResume. Values that a subclass
        // changes later are not seen by the tracking.
        pageId = getPageId();
        pageParams = getPageParams();
        applyStatusBarColor(getStatusBarColor());
    }

    /**
     * Set on each enter event; the next leave event subtracts it to get the time on screen.
     */
    private long pageStartTime = 0L;
    private HashMap<String, String> pageParams = null;
    public String pageId = "";

    protected abstract String getPageId();

    protected HashMap<String, String> getPageParams() {
        return null;
    }

    private void trackPageEnter() {
        pageStartTime = System.currentTimeMillis();
        Logger.log("AppBoxBaseActivity",
                "enterPage:");

        // A fresh map is built each time so the reporting calls never receive pageParams itself.
        HashMap<String, String> map = new HashMap<>();
        if (pageParams != null) {
            map.putAll(pageParams);
        }
        TCAgent.onPageStart(SaisaiApplication.getHostContext(), pageId);
        EventTracker.reportEvent(pageId, map);
        Logger.log("AppBoxBaseActivity enterPage params", map.toString());
    }

    private void trackPageLeave() {
        long leavePageTimeStamp = System.currentTimeMillis();
        // For example, a resume at 1000 ms and a pause at 4500 ms give a duration of 3500.
        long totalDuration = leavePageTimeStamp - pageStartTime;
        Logger.log("AppBoxBaseActivity",
                "leavePage:" + pageId + "===duration==" + totalDuration);

        HashMap<String, String> map = new HashMap<>();
        // duration is put before putAll, so a "duration" key in pageParams overwrites the measured
        // value.
        map.put("duration", String.valueOf(totalDuration));
        if (pageParams != null) {
            map.putAll(pageParams);
        }
        TCAgent.onPageEnd(SaisaiApplication.getHostContext(), pageId);
        EventTracker.reportCommon(pageId, map);
        Logger.log("AppBoxBaseActivity leavePage params", map.toString());
    }

    @Override protected void onResume() {
        super.onResume();
        // An empty pageId switches tracking off for this activity.
        if (!TextUtils.isEmpty(pageId)) trackPageEnter();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageId)) trackPageLeave();
    }

    protected void showProgress() {
        // The null check keeps a second dialog from stacking, and nothing is shown once the
        // activity is finishing.
        if (progressDialog == null && !isFinishing()) {
            progressDialog = ProgressDialogFragment.newInstance();
            progressDialog.setCancelable(false);
            progressDialog.show(getSupportFragmentManager(), "progress");
        }
    }

    protected void dismissProgress() {
        // When the activity is finishing, the reference is kept and the dialog is not dismissed
        // here.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The layout must already contain a view with id iv_back, so call this after setContentView;
     * tapping that view finishes the activity.
     */
    public void requestBack() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }
}
