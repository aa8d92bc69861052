// Stands for the app base library's (com.appbox) Retrofit callback: the body text to onSuccess,
// an HTTP or network failure to onFailure(code, message); code -1 when no response came.
package com.appbox.network;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback implements Callback<ResponseBody> {
    public abstract void onSuccess(String body);

    public abstract void onFailure(int code, String message);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                onSuccess(body == null ? "" : body.string());
            } else {
                ResponseBody error = response.errorBody();
                onFailure(response.code(), error == null ? response.message() : error.string());
            }
        } catch (IOException e) {
            onFailure(response.code(), e.getMessage());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        onFailure(-1, t.getMessage());
    }
}
