// Stands for the app base library's (com.appbox) OkHttp interceptor: keeps the cookies a response sets.
package com.appbox.http.interceptor;

import com.appbox.http.CookieHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AppBoxInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        for (String setCookie : response.headers("Set-Cookie")) {
            CookieHelper.save(setCookie);
        }
        return response;
    }
}
