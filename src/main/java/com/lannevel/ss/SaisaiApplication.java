/*
 * Sets up the process and holds shared static state. onCreate publishes the instance, then
 * initializes app config, device info, the HTTP and API clients and event tracking before the
 * other SDKs. Tracking data comes from BoxTracker's onReport callback, which refreshes the device
 * info snapshot and posts the report as JSON through ApiClient, retrying a failed post once.
 * getHostContext finds the Application by reflection, so static callers can get a Context without
 * holding one.
 */
package com.lannevel.ss;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.appbox.baseutils.AppConfig;
import com.appbox.baseutils.AppContext;
import com.appbox.baseutils.DeviceIdUtils;
import com.appbox.baseutils.DeviceInfo;
import com.appbox.baseutils.Logger;
import com.appbox.network.HttpManager;
import com.appbox.network.ResponseCallback;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.reward.RewardVideoHelper;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.game.model.MoreGameInfo;
import com.lannevel.ss.views.saisai.model.GameConfigInfo;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.core.TrackerCallback;
import com.lannevel.stat.boxtracker.payload.NetworkState;
import com.lannevel.stat.boxtracker.payload.ReportIdUtils;
import com.lannevel.stat.boxtracker.payload.TrackerLog;
import com.meiqia.core.c.l;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SaisaiApplication extends Application{
    private static Context cachedContext;
    /**
     * Static and null until assigned elsewhere; getBucketId reads it.
     */
    public static GameConfigInfo.GameConfig gameConfig;

    /**
     * The price strategy's bucket id, or null without a game config or price strategy. Put into an
     * org.json JSONObject, null leaves bucket_id out.
     */
    public static String getBucketId() {
        return gameConfig != null && gameConfig.getPrice_strategy() != null
                ? gameConfig.getPrice_strategy().getStrategy() : null;
    }
    // 暂存button Filter的数据
    public static List<String> newGoodsFilter;
    /**
     * 储存应用的Tag
     */
    public static String tag;
    public static Order mAppOrder;
    public static MoreGameInfo.GameItem mCurrentGame;
    public static boolean isShowGuide;

    /**
     * Shared by all uploads; onReport and each successful post reset it to 0.
     */
    private int reportRetryCount = 0;
    static SaisaiApplication instance;
    public static SaisaiApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        // Set before any other setup, so code that runs during initialization can reach
        // getInstance().
        instance = this;
        super.onCreate();

        AppContext.init(this);
        AppConfig.init(false, "com.lannevel.ss", "release", "base", 20190112, "1.5.0", false, false, "20190112");
        DeviceInfo.getInstance();
        // DeviceInfo is initialized with this context before startTracking, because
        // buildDeviceInfo reads it there.
        DeviceInfo.getInstance().init(this);
        HttpManager.getInstance();
        ApiClient.getInstance();
        // Runs before the SDK setups below, so the launch event is tracked first.
        startTracking();

        // 同盾反欺诈 SDK
        try {
            FMAgent.init(this, FMAgent.ENV_PRODUCTION);
        } catch (FMException e) {
            e.printStackTrace();
        }
        // Android Analytics  发布时关闭日志
        TCAgent.LOG_ON = false;
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID",DeviceIdUtils.getChannel(getHostContext()));

        //BUGLY接入
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 美洽SDK
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new l() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

        // Logger.debug is cleared only here, after startTracking has already made its Logger.d
        // calls.
        Logger.debug = false;

        RewardVideoHelper.initAdHelper();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by then on devices without native multidex.
        MultiDex.install(this);
    }

    /**
     * 设置启动打点的数据
     */
    private Map<String, String> buildDeviceInfo() {
        // Builds a fresh map on each call, so each refresh reads current values, including the
        // user id and network type.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("report_id", ReportIdUtils.getReportId());
        deviceInfo.put("mac_addr", DeviceInfo.getInstance().getMacAddress());
        deviceInfo.put("imei", DeviceInfo.getInstance().getImei());
        deviceInfo.put("android_id", DeviceInfo.getInstance().getAndroidId());
        deviceInfo.put("device_id", DeviceInfo.getInstance().getDeviceId());
        deviceInfo.put("version_name", DeviceInfo.getInstance().getVersionName());
        deviceInfo.put("channel_name", DeviceInfo.getInstance().getChannelName());
        deviceInfo.put("phone_model", DeviceInfo.getInstance().getPhoneModel());
        deviceInfo.put("phone_brand", DeviceInfo.getInstance().getPhoneBrand());
        deviceInfo.put("phone_manufacturer", DeviceInfo.getInstance().getPhoneManufacturer());
        deviceInfo.put("system_version", DeviceInfo.getInstance().getSystemVersion());
        deviceInfo.put("cpu_info", DeviceInfo.getInstance().getCpuInfo());
        deviceInfo.put("user_id", UserManager.getInstance().getUserId());
        deviceInfo.put("cpu_core_num", DeviceInfo.getInstance().getCpuCoreNum());
        deviceInfo.put("total_ram", DeviceInfo.getInstance().getTotalRam());
        deviceInfo.put("display_metrics", DeviceInfo.getInstance().getDisplayMetrics());
        deviceInfo.put("wifi_mac_addr", com.appbox.baseutils.DeviceInfo.getInstance().getWifiMacAddress());
        deviceInfo.put("device_serial", com.appbox.baseutils.DeviceInfo.getInstance().getDeviceSerial());
        deviceInfo.put("operator", com.appbox.baseutils.DeviceInfo.getInstance().getOperator());
        deviceInfo.put("network", NetworkState.getNetworkType(this));
        deviceInfo.put("remain_capacity", com.appbox.baseutils.DeviceInfo.getRemainCapacity(this));
        deviceInfo.put("total_capacity", com.appbox.baseutils.DeviceInfo.getTotalCapacity(this));
        return deviceInfo;
    }
    private void startTracking() {
        // Each onReport resets the retry count, refreshes the device snapshot and then uploads the
        // data, in that order.
        BoxTracker.init(this, new TrackerCallback() {
            @Override
            public void onReport(String data) {
                reportRetryCount = 0;
                refreshDeviceInfo();
                uploadReport(data);
            }
        }, true);
        BoxTracker.setUploadPolicy(BoxTracker.UploadPolicy.UPLOAD_POLICY_INTERVAL);
        Logger.d("test_start", "BoxTracker--------------start2");
        // Device info and the b_launch_app event are both set before BoxTracker.start().
        BoxTracker.setDeviceInfo(buildDeviceInfo());
        HashMap attrs = new HashMap<>();
        attrs.put("to_page", "p_splash");
        EventTracker.trackEvent("b_launch_app", attrs);
        BoxTracker.start();
        Logger.d("test_start", "BoxTracker--------------end");
    }

    /**
     * 上报数据
     */
    private void uploadReport(final String report) {
        TrackerLog.log("report data:" + report);
        // The report string is sent unchanged as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),report);
        ApiClient.getInstance().apiService.report(body).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                reportRetryCount = 0;
                TrackerLog.log("BoxTracker >> report is end");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                reportRetryCount++;
                // Trace: the first failure raises the count to 1 and posts the same report again;
                // if that also fails, the count becomes 2 and the report is dropped.
                if (reportRetryCount <= 1) {
                    uploadReport(report);
                }
            }
        });
    }


    private void refreshDeviceInfo() {
        BoxTracker.setDeviceInfo(buildDeviceInfo());
    }

    /**
     * 获取app版本
     */

    public static String getVersionName() {
        // Uses getHostContext, so it needs no Context argument but depends on that lookup
        // succeeding.
        return CommonUtils.getVersionName(getHostContext());
    }

    /**
     * 获取上下文
     */

    public static synchronized Context getHostContext() {
        // Synchronized so that concurrent callers resolve and cache a single Context; the first
        // non-null result is kept for the life of the process.
        if (cachedContext == null) {
            // try to get application firstly
            try {
                // Calls ActivityThread.currentApplication() by reflection; any exception is
                // printed and the next lookup is tried.
                cachedContext = (Context) Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cachedContext == null) {
            try {
                // Falls back to AppGlobals.getInitialApplication(). If both lookups fail, the
                // method returns null and tries again on the next call.
                Application application = (Application) Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication").invoke(null, (Object[]) null);
                if (application != null) {
                    cachedContext = application;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedContext;
    }
}
