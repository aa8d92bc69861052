/*
 * Gathers the steps the Robolectric tests share: loops that run the main looper until a condition
 * holds or the app's OkHttp client has no running calls, the start through SplashActivity into
 * MainActivity, and the WeChat login. For the login it registers a package with WeChat's name and
 * certificate and wraps the app's IWXAPI in a proxy that records each sendReq. It also builds the
 * response intent that WXEntryActivity is started with. body and call let a test reach the app's
 * ApiService directly. mainController is the only state kept between calls, and every startApp
 * replaces it.
 */
package com.lannevel.ss.tests.support;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network.ApiClient;
import com.lannevel.ss.views.SplashActivity;
import com.lannevel.ss.wxapi.WXApiManager;
import com.lannevel.ss.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: waiting on the main looper, the app's start, the WeChat login. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds; fails after 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock, because the answers come from
        // real threads that need real time to arrive.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs whatever the network threads posted since the last
            // round, so the condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked only after the condition, so a condition that comes true on the last round
            // still passes; the message names what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // The short sleep gives the background threads time without spinning; an interrupt
                // is turned into a test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request of the app's HTTP client has its answer, then runs what the answers posted. */
    public static void idleUntilAnswered() {
        // Reads the private field client of ApiClient's singleton by reflection, so renaming that
        // field breaks this helper at run time, not at compile time.
        OkHttpClient client = ReflectionHelpers.getField(ApiClient.getInstance(), "client");
        idleUntil("answers", () -> client.dispatcher().runningCallsCount() == 0);
        // One more idle after the last call ends runs the callbacks it posted, which the final
        // check of the condition may have come before.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        // Unlike idleUntil, this moves only the looper's virtual clock: delayed posts fall due at
        // once and no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The MainActivity of the last startApp, to drive its lifecycle (pause, resume, destroy). */
    public static ActivityController<MainActivity> mainController;

    /** Launches SplashActivity, lets its 1.5 s pass and starts the MainActivity it hands on to. */
    public static MainActivity startApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advancing the virtual clock runs the splash's delayed hand-on at once instead of waiting
        // in real time.
        advance(1500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The splash must have asked for MainActivity and be finishing; otherwise the test fails
        // here instead of later on a missing screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Pausing the splash before MainActivity's setup, and stopping and destroying it
        // afterwards, follows the order Android uses when one activity replaces another.
        splash.pause();
        // Building MainActivity from the intent the splash sent keeps any extras the splash put in
        // it.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        return mainController.get();
    }

    /** Waits for the home tab's user info (the mall token it stores) and game config (which shows the service button). */
    public static void homeLoaded(MainActivity main) {
        // Both must hold in the same round. getMallToken must give a string, not null, or isEmpty
        // throws inside the wait.
        idleUntil("user info and game config", () -> !UserManager.getInstance().getMallToken().isEmpty()
                && main.findViewById(R.id.iv_kefu).getVisibility() == View.VISIBLE);
    }

    /** WeChat's signing certificate, which the WeChat SDK checks before it talks to the app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    /** Installs a package that the WeChat SDK takes for WeChat, so its requests go out as intents to it. */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Signature(String) takes the certificate as hex text; the package exists only in
        // Robolectric's package manager, with no code behind it.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Installs WeChat and keeps the requests the app sends through its WeChat API, which still hands them on. */
    public static List<BaseReq> wxRequests() throws Exception {
        // The list is returned live: requests the proxy records after this call appear in it, so a
        // test reads it after the step that sends them.
        List<BaseReq> sent = new ArrayList<>();
        installWeChat();
        WXApiManager manager = WXApiManager.getInstance(RuntimeEnvironment.getApplication());
        IWXAPI real = manager.getApi();
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    // Only sendReq is recorded, with its first argument as the request.
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    // Every method, recorded or not, is passed on to the SDK's own instance with
                    // its arguments, and that instance's result is returned.
                    return method.invoke(real, args);
                });
        // Swaps the manager's private field api by reflection. Code that took the API from the
        // manager before this call still holds the unwrapped instance and is not recorded.
        Field field = WXApiManager.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(manager, api);
        return sent;
    }

    /** The intent WeChat would send back to the app's entry activity with the given response. */
    public static Intent wxIntent(Class<?> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's own fields, errCode and code included, into the extras
        // the entry activity receives.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        String pkg = "com.tencent.mm";
        int sdk = 0x27000D00;
        // The explicit component targets the given entry class directly, so no intent resolution
        // is involved.
        return new Intent(RuntimeEnvironment.getApplication(), entry)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    /** A JSON body with the user's yid and the given key/value pairs, for a direct call of the app's ApiService. */
    public static RequestBody body(Object... kv) throws Exception {
        // yid is put first, so a "yid" key among kv replaces it.
        JSONObject json = new JSONObject().put("yid", UserManager.getInstance().getYid());
        // kv alternates keys and values: body("page", 1, "size", 10) gives an object with yid,
        // page 1 and size 10. An odd length runs kv[i + 1] past the end, and a key that is not a
        // String fails the cast.
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        // The charset in the media type makes RequestBody.create encode the JSON text as UTF-8.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
    }

    /** Runs a call of the app's ApiService at once and returns the answer. */
    public static JSONObject call(Call<ResponseBody> call) throws Exception {
        // execute blocks the calling thread. Retrofit's body() is null for an answer that is not
        // successful, so only successful answers are parsed here.
        return new JSONObject(call.execute().body().string());
    }

    /** Logs in through WXEntryActivity with an auth code (stand-in users: "wx-code-alice", "wx-code-bob"); returns the yid. */
    public static String login(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // setup starts WXEntryActivity with the intent WeChat would send back carrying this
        // successful SendAuth.Resp and its code.
        Robolectric.buildActivity(WXEntryActivity.class, wxIntent(WXEntryActivity.class, resp)).setup();
        // The login finishes on network threads, so the yid is read only once UserManager reports
        // it.
        idleUntil("login", () -> UserManager.getInstance().isLoggedIn());
        return UserManager.getInstance().getYid();
    }
}
