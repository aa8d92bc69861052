// Stands for the app base library's (com.appbox) HTTP layer holder; the app only makes it exist.
package com.appbox.network;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }
}
