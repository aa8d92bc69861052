// Stands for an obfuscated fastjson JSONObject (com.a.a.e), handed on to fastjson.
package com.a.a;

import com.alibaba.fastjson.JSONObject;

public class e extends JSONObject {
    /** put */
    public e a(String key, Object value) {
        put(key, value);
        return this;
    }
}
