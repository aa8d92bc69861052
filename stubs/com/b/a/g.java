// Stands for an obfuscated Gson GsonBuilder (com.b.a.g), handed on to Gson.
package com.b.a;

import com.google.gson.GsonBuilder;

public class g {
    private final GsonBuilder builder = new GsonBuilder();

    /** setDateFormat */
    public g a(String datePattern) {
        builder.setDateFormat(datePattern);
        return this;
    }

    /** create */
    public f a() {
        return new f(builder.create());
    }
}
