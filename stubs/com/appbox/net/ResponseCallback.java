// Stands for the app base library's (com.appbox.net) Retrofit callback; the same as com.appbox.network's.
package com.appbox.net;

public abstract class ResponseCallback extends com.appbox.network.ResponseCallback {
}
