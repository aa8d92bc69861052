// Stands for the app base library's (com.appbox.http) Retrofit callback; the same as com.appbox.network's.
package com.appbox.http;

public abstract class HttpCallback extends com.appbox.network.ResponseCallback {
}
