// Stands for an obfuscated Gson (com.b.a.f), handed on to Gson.
package com.b.a;

import com.google.gson.Gson;

public class f {
    private final Gson gson;

    f(Gson gson) {
        this.gson = gson;
    }

    /** toJson */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
