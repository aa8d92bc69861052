package com.lannevel.ss.util;

import android.util.Log;

import com.b.a.g;

public class JsonUtils {

    private static com.b.a.f gson;

    static {
        if(gson == null){
            gson = (new g()).a("yyyy-MM-dd HH:mm:ss").a();
        }
    }

    public static String toJson(Object object){
        if(gson != null){
            return gson.a(object);
        }else{
            return null;
        }
    }

    public static <T> T fromJson(String content, Class<T> type){
        if (gson != null){
            try {
                return gson.a(content, type);
            }catch (Exception e){
                Log.e("SSSSS", e.toString());
            }
        }
        return null;
    }

}
