// Stands for an obfuscated fastjson JSON (com.a.a.a_2), handed on to fastjson.
package com.a.a;

import com.alibaba.fastjson.JSON;

public class a_2 {
    /** parseObject */
    public static Object a(String json, Class<?> type) {
        return JSON.parseObject(json, type);
    }
}
