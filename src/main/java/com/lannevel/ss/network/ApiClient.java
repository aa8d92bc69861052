/*
 * Builds one shared OkHttp client and the Retrofit ApiService on top of it. Each request passes
 * through the interceptors in the order they are added: the body is gzip-compressed, fixed headers
 * and the cookie are attached, device and user query parameters are added for the app's own host,
 * then optional body logging runs and finally AppBoxInterceptor. The constructor must build the
 * client before the service, because initApiService reads the client field. rebuildClient swaps in
 * a fresh client and a new apiService; anyone holding the old apiService reference keeps the old
 * client.
 */
package com.lannevel.ss.network;

import cn.tongdun.android.shell.FMAgent;

import com.appbox.baseutils.AppContext;
import com.appbox.baseutils.DeviceInfo;
import com.appbox.baseutils.Logger;
import com.appbox.http.CookieHelper;
import com.appbox.http.interceptor.AppBoxInterceptor;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.network2.ApiService;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import retrofit2.Retrofit;

public class ApiClient {
    /**
     * Replaced by rebuildClient, so read it through the instance each time instead of caching it.
     */
    public ApiService apiService;

    private ApiClient() {
        initClient();
        initApiService();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static ApiClient INSTANCE = new ApiClient();
    }

    private OkHttpClient client;

    /**
     * Returns at once if a client already exists, so calling this again does not change the
     * timeouts or interceptors.
     */
    public void initClient() {
        if (client != null) {
            return;
        }
        // Connections time out after 5 s and reads after 7 s. Application interceptors run in the
        // order added, so Header and Sign see the already compressed body.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(7 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new SignInterceptor())
                .retryOnConnectionFailure(true);

        // The logging interceptor is added after the others, so in debug builds it shows the final
        // URL and headers with the gzipped body.
        if (DeviceInfo.isDebug) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        // If creating AppBoxInterceptor throws, the client is still built, just without it.
        try {
            builder.addInterceptor(new AppBoxInterceptor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client = builder.build();
    }

    public void rebuildClient() {
        // Same setup as initClient, except it always replaces the current client, and the service
        // is built again on the new one.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(7 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new SignInterceptor())
                .retryOnConnectionFailure(true);

        if (DeviceInfo.isDebug) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        try {
            builder.addInterceptor(new AppBoxInterceptor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client = builder.build();
        initApiService();
    }

    /**
     * Needs client to be set already; the base URL is fixed, and endpoint paths come from
     * ApiService.
     */
    private void initApiService() {
        apiService = new Retrofit.Builder().client(client)
                .baseUrl("https://api.sample.example")
                .build()
                .create(ApiService.class);
    }

    /**
     * Adds fixed headers to every request. The cookie is read from CookieHelper on each call, so
     * cookie updates apply to the next request.
     */
    class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getInstance().userAgent)
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .addHeader("Cookie", CookieHelper.getCookie())
                    .build());
        }
    }

    class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // 在请求中添加默认参数，生成新的请求

            // get当前时间戳
            long mobile_time_stamp = System.currentTimeMillis() / 1000L;
            // Appends the text "300" to the seconds value; for example, 1234567890 becomes
            // "1234567890300".
            String request_time_stamp = mobile_time_stamp + "300";

            HttpUrl httpUrl = request.url();
            //新的请求，在请求中添加默认参数
            HttpUrl.Builder url = httpUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host());

            // get随机数
            String nonce_str = UUID.randomUUID().toString();

            // Common parameters go only to URLs containing the app host, so requests to other
            // hosts keep their original query.
            if (httpUrl.url().toString().contains("sample.example")) {
                url.addQueryParameter("version_name", DeviceInfo.getInstance().getVersionName())
                        .addQueryParameter("device_id", DeviceInfo.getInstance().getDeviceId())
                        .addQueryParameter("channel_name", DeviceInfo.getInstance().getChannelName())
                        .addQueryParameter("et", request_time_stamp)
                        .addQueryParameter("device_serial", DeviceInfo.getInstance().getDeviceSerial()) // 序列号
                        .addQueryParameter("nonce_str", nonce_str)
                        .addQueryParameter("imei", DeviceInfo.getInstance().getImei())
                        .addQueryParameter("mac_addr", DeviceInfo.getInstance().getMacAddress())
                        .addQueryParameter("android_id", DeviceInfo.getInstance().getAndroidId())
                        .addQueryParameter("pkg_name", DeviceInfo.getInstance().getPackageName())
                        .addQueryParameter("yid", UserManager.getInstance().getYid())
                        .addQueryParameter("platform_name", "Android");

                // Both location parameters share one try, so if Longitude fails after Latitude was
                // added, Latitude stays on the URL.
                try {
                    url.addQueryParameter("Latitude", DeviceInfo.getInstance().latitude)
                            .addQueryParameter("Longitude", DeviceInfo.getInstance().longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The FMAgent black_box value is added only for these five activation,
                // registration, cash extraction and login paths.
                if (httpUrl.url().toString().contains("behaviors/activate_free_flow")
                        || httpUrl.url().toString().contains("register/submit")
                        || httpUrl.url().toString().contains("behaviors/extract_cash")
                        || httpUrl.url().toString().contains("login/sms_submit")
                        || httpUrl.url().toString().contains("login/password_submit")) {
                    String black_box = FMAgent.onEvent(AppContext.getContext());
                    Logger.log("black_box", black_box);
                    url.addQueryParameter("black_box", black_box);
                }
            }

            // The method and the already compressed body are carried over unchanged; only the URL
            // is replaced.
            Request newRequest = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(url.build())
                    .build();

            Logger.log("newHomeDebug", "" + url.build().url());
            //发出带公共参数的请求
            return chain.proceed(newRequest);
        }
    }

    /**
     * Compresses request bodies with gzip and marks them with Content-Encoding. Requests without a
     * body, such as GET, and bodies that already declare an encoding pass through as they are, so
     * nothing is compressed twice.
     */
    final class GzipRequestInterceptor implements Interceptor {
        @Override public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override public MediaType contentType() {
                    return body.contentType();
                }

                @Override public long contentLength() {
                    // Returning -1 makes OkHttp send the body with chunked transfer encoding
                    // instead of a Content-Length header.
                    return -1; // the compressed length is known only once written
                }

                @Override public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing finishes the deflater and writes the gzip trailer; without it the
                    // server would receive a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }
}
