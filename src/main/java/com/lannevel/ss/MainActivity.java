/*
 * Hosts a two-page pager and keeps the activated state of the two tab views matched to the shown
 * page. Page 0 is SaisaiFragment and page 1 is StoreFragment, and the page can change through a
 * tab click, a local broadcast, or the static INDEX_ACTION that onResume reads. initView registers
 * a local receiver that also turns incoming chat message ids into system notifications, checks for
 * an app update when online and logged in, and starts an X5 service. An update is installed only
 * after the downloaded APK's package name and signatures match the installed app. The first
 * onUserInfoFetched call in the process starts the permission flow in PermissionHelper, and each
 * permission result then reloads device info and rebuilds the API client.
 */
package com.lannevel.ss;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.appbox.baseutils.DeviceInfo;
import com.appbox.network.ResponseCallback;
import com.lannevel.ss.adapter.PageAdapter;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.util.JsonUtils;
import com.lannevel.ss.util.MeiqiaImageLoader;
import com.lannevel.ss.services.MainX5Service;
import com.lannevel.ss.services.PreLoadX5Service;
import com.lannevel.ss.views.saisai.SaisaiFragment;
import com.lannevel.ss.views.saisai.model.UpdateInfo;
import com.lannevel.ss.views.saisai.pay.PayTimeoutDialog;
import com.lannevel.ss.views.store.StoreFragment;
import com.lannevel.ss.widgets.NoScrollViewPager;
import com.lannevel.stat.boxtracker.payload.NetworkState;
import com.meiqia.core.b.f;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements SaisaiFragment.OnUserInfoFetchedListener {
    public static final String ACTION_TOGGLE_SHOP = "ACTION_TOGGLE_SHOP";
    public static final int ACTION_TOGGLE_TAB = 1;
    public static final int ACTION_SHOW_DIALOG = 2;
    public static final int ACTION_TOGGLE_INDEX = 3;
    /**
     * Static, so the pending-exit state outlives this instance; only the first back press sets it,
     * and only messageHandler or onDestroy clears it.
     */
    private static boolean backPressed;
    /**
     * Static, so within one process only the first onUserInfoFetched call requests permissions,
     * even if the activity is recreated.
     */
    private static boolean userInfoFetched;
    /**
     * Set from outside this class to one of the ACTION_ constants; onResume acts on it once and
     * then resets it to -1, which matches no case.
     */
    public static int INDEX_ACTION = -1;
    private View storeTab;
    private View saisaiTab;
    private NoScrollViewPager viewPager;

    /**
     * Registered in initView and unregistered in onDestroy through LocalBroadcastManager, so it
     * hears only in-process broadcasts while the activity exists.
     */
    private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_TOGGLE_SHOP.equals(action)) {
                // Index 1 is StoreFragment, the second fragment added in setupPager.
                viewPager.setCurrentItem(1);
                saisaiTab.setActivated(false);
                storeTab.setActivated(true);
            }else if ("new_msg_received_action".equals(action)){
                String msgId = intent.getStringExtra("msgId");
                f chatMessage = com.meiqia.core.b_2.a(context).a(msgId);
                showNewMessageNotification(chatMessage);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.O)
    private void showNewMessageNotification(f chatMessage) {
        // The notification id is the hash of chatMessage.i(), so a later message with an equal
        // value replaces the earlier notification instead of adding a new one.
        int id = chatMessage.i().hashCode();
        MQImage.setImageLoader(new MeiqiaImageLoader());
        HashMap<String, String> clientInfo = new HashMap<>();
        if (UserManager.getInstance().getUserInfo() != null) {
            clientInfo.put("name", UserManager.getInstance().getUserInfo().getNick_name());
            clientInfo.put("avatar", UserManager.getInstance().getUserInfo().getHeadimg());
            // A getGender() value of 1 gives the first label; any other value gives the second.
            clientInfo.put("gender", UserManager.getInstance().getUserInfo().getGender() == 1 ? "男" : "女");
        }

        Intent intentToChat = new MQIntentBuilder(this)
                .setClientInfo(clientInfo)
                .build();
        // Request code 0 with FLAG_UPDATE_CURRENT makes every chat notification share one
        // PendingIntent, whose extras the latest client info overwrites.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToChat, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // 通知小图标，Android 5.0 及其以上版本，通知小图标只识别 alpha 图层，在通知出现时会自动对原图做一次明暗反色的处理。所以在交互方面，最好仅使用 alpha 图层去设计


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.icon);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.icon);
        }

        notificationBuilder.setContentTitle(chatMessage.l())
                .setContentText(chatMessage.b())
                .setContentIntent(pendingIntent)
                .setChannelId("sys002")
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.icon);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating the same id again on later messages keeps the
        // existing channel's user settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "sys002";
            NotificationChannel mChannel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder.setChannelId(channelId);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Any message clears the back-press flag; handleBackPress posts one delayed by 2000 ms to
     * close the exit window.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            backPressed = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.viewpager);
        saisaiTab = findViewById(R.id.ll_tab_saisai);
        storeTab = findViewById(R.id.ll_tab_store);

        setupPager(viewPager);
        // Starts on page 0 with the tab flags set to match; every later page change sets both
        // flags the same way.
        viewPager.setCurrentItem(0);
        saisaiTab.setActivated(true);
        storeTab.setActivated(false);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TOGGLE_SHOP);
        intentFilter.addAction("new_msg_received_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, intentFilter);

        // The update check runs only while the network is up and a user is logged in. Failures are
        // ignored, and only a parsed, non-null reply with code 100 opens the dialog.
        if (NetworkState.isNetworkAvailable(this) && UserManager.getInstance().isLoggedIn()) {
            ApiClient.getInstance().apiService.checkUpdate("saisai").enqueue(new ResponseCallback() {

                @Override
                public void onSuccess(String msg) {
                    final UpdateInfo updateInfo = JsonUtils.fromJson(msg, UpdateInfo.class);
                    if (updateInfo != null && updateInfo.getCode() == 100) {
                        initDialog(updateInfo);
                    }

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
        }

        com.meiqia.core.a_2.a(this).f();

        initX5();

    }


    private void initX5() {
        // x5 内核设置
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);


        // API 28 and up start MainX5Service and older versions start PreLoadX5Service; the QbSdk
        // settings map is applied before either one starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startService(new Intent(this, MainX5Service.class));
        } else {
            startService(new Intent(this, PreLoadX5Service.class));
        }
    }


    /**
     * Builds the update prompt. Its positive button downloads the APK from updateInfo.getUrl() and
     * installs it, and the mode decides whether the prompt can be dismissed.
     */
    public void initDialog(final UpdateInfo updateInfo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("发现新版本");
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the built-in
        // message.
        if (!TextUtils.isEmpty(updateInfo.getDesc())) {
            dialog.setMessage(updateInfo.getDesc());
        } else {
            dialog.setMessage("更新到最新版本，更快更流畅");
        }

        dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.c.a.a_2.a(updateInfo.getUrl()).a(new com.c.a.c.c_2() {
                    @Override
                    public void a(com.c.a.i.d_2<File> response) {
                        String apkPath = response.a().getAbsolutePath();
                        // The downloaded file is dropped silently unless isSignedLikeThisApp
                        // passes, so a package with another name or signer never reaches the
                        // installer.
                        if (!isSignedLikeThisApp(apkPath)) {
                            return;
                        }
                        CommonUtils.installApk(MainActivity.this, apkPath);
                        MainActivity.this.finish();
                    }

                    @Override
                    public void a(com.c.a.i.c_2 response) {
                        super.a(response);
                    }
                });
            }
        });

        // Example: mode "force" gives an exit button that finishes the activity, and
        // setCancelable(false) stops back or an outside tap from dismissing the dialog; any other
        // mode gives a cancel button that only closes it.
        boolean isForce = updateInfo.getMode().equals("force");
        if (isForce) {
            dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            });
        } else {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        dialog.setCancelable(!isForce);
        dialog.create().show();

    }

    /**
     * Returns true only when all of these hold: the archive parses, it carries at least one
     * signature, it has this app's package name, and its signature array equals the installed one
     * element by element in the same order. A NameNotFoundException gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected String getPageId() {
        return "p_main";
    }

    /**
     * The order in which fragments are added fixes the indexes used elsewhere: SaisaiFragment is 0
     * and StoreFragment is 1.
     */
    private void setupPager(ViewPager viewpager) {
        final PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        SaisaiFragment saisaiFragment = SaisaiFragment.newInstance();
        StoreFragment storeFragment = StoreFragment.newInstance();
        adapter.addFragment(saisaiFragment);
        adapter.addFragment(storeFragment);
        viewpager.setAdapter(adapter);
    }

    /**
     * Tab clicks are ignored while logged out, and views with other ids change nothing.
     */
    public void onTabClick(View v) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_tab_saisai:
                viewPager.setCurrentItem(0);
                saisaiTab.setActivated(true);
                storeTab.setActivated(false);
                break;
            case R.id.ll_tab_store:
                viewPager.setCurrentItem(1);
                saisaiTab.setActivated(false);
                storeTab.setActivated(true);
                break;
        }
    }

    /**
     * Trace: the first press sets backPressed and queues the reset for 2000 ms. A second press
     * before the reset arrives finishes the activity and ends the process with System.exit(0); a
     * press after the reset starts over.
     */
    private void handleBackPress() {
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            messageHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        // Drops a pending reset so the handler holds no message past destruction, and clears the
        // flag that reset would have cleared.
        messageHandler.removeCallbacksAndMessages(null);
        backPressed = false;
        com.meiqia.core.a_2.a(this).e();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // The back key never reaches super.onKeyDown; every other key does.
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the request in INDEX_ACTION once: ACTION_TOGGLE_TAB shows the store page,
        // ACTION_SHOW_DIALOG shows PayTimeoutDialog, and ACTION_TOGGLE_INDEX returns to page 0.
        switch (INDEX_ACTION) {
            case ACTION_TOGGLE_TAB:
                viewPager.setCurrentItem(1);
                saisaiTab.setActivated(false);
                storeTab.setActivated(true);
                break;
            case ACTION_SHOW_DIALOG:
                PayTimeoutDialog payTimeoutDialog = PayTimeoutDialog.newInstance();
                payTimeoutDialog.show(getSupportFragmentManager(), "PayMatchTimeoutDialog");
                break;
            case ACTION_TOGGLE_INDEX: //打开首页
                viewPager.setCurrentItem(0);
                saisaiTab.setActivated(true);
                storeTab.setActivated(false);
        }
        // Reset so that resuming again does not repeat the action.
        INDEX_ACTION = -1;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission result, whatever the request code, and the device info
        // reload and client rebuild follow whatever outcome PermissionHelper reports.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        DeviceInfo.getInstance().reload(SaisaiApplication.getHostContext(), true);
        ApiClient.getInstance().rebuildClient();

    }

    /**
     * These three empty hooks are what PermissionHelper calls for the granted, refused and denied
     * outcomes.
     */
    void onPermissionsGranted() {

    }

    void onPermissionsRefused() {

    }

    void onPermissionsDenied() {

    }

    /**
     * Runs the callback at once; PermissionHelper passes a RationaleCallback here, which repeats
     * the permission request with code 0.
     */
    void runPermissionCallback(b.a.a_2 callback) {
        callback.a();
    }

    @Override
    public void onUserInfoFetched() {
        if (!userInfoFetched) {
            PermissionHelper.requestPermissions(this);
        }
        userInfoFetched = true;
    }
}
