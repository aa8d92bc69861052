// Stands for the app base library's (com.appbox) device information cache, read from the device APIs.
package com.appbox.baseutils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    public static boolean isDebug;
    public String userAgent = "Android";
    public String latitude = "";
    public String longitude = "";
    private String mac = "", imei = "", androidId = "", versionName = "", operator = "", packageName = "";
    private String totalRam = "";
    private int width, height;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        reload(context, false);
    }

    /** Reads every value again (after a permission grant, for instance). */
    public void reload(Context context, boolean force) {
        Context app = context.getApplicationContext();
        packageName = app.getPackageName();
        String agent = System.getProperty("http.agent");
        userAgent = agent == null || agent.isEmpty() ? "Android " + Build.VERSION.RELEASE : agent;
        androidId = orEmpty(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            versionName = orEmpty(app.getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (Exception e) {
            versionName = orEmpty(AppConfig.versionName);
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            operator = orEmpty(tm.getNetworkOperatorName());
            imei = orEmpty(tm.getDeviceId());
        } catch (Exception e) { // no READ_PHONE_STATE
            imei = "";
        }
        try {
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            mac = orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            mac = "";
        }
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
        totalRam = String.valueOf(mem.totalMem);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getMacAddress() { return mac; }
    public String getWifiMacAddress() { return mac; }
    public String getImei() { return imei; }
    public String getAndroidId() { return androidId; }
    /** The IMEI when readable, else the Android id. */
    public String getDeviceId() { return imei.isEmpty() ? androidId : imei; }
    public String getVersionName() { return versionName; }
    public String getChannelName() { return DeviceIdUtils.getChannel(null); }
    public String getPhoneModel() { return Build.MODEL; }
    public String getPhoneBrand() { return Build.BRAND; }
    public String getPhoneManufacturer() { return Build.MANUFACTURER; }
    public String getSystemVersion() { return Build.VERSION.RELEASE; }
    public String getCpuInfo() { return Build.HARDWARE; }
    public String getCpuCoreNum() { return String.valueOf(Runtime.getRuntime().availableProcessors()); }
    public String getTotalRam() { return totalRam; }
    public String getDisplayMetrics() { return width + "*" + height; }
    public String getDeviceSerial() { return orEmpty(Build.SERIAL); }
    public String getOperator() { return operator; }
    public String getPackageName() { return packageName; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }

    /** Free bytes of the data partition. */
    public static String getRemainCapacity(Context context) {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /** Total bytes of the data partition. */
    public static String getTotalCapacity(Context context) {
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }
}
