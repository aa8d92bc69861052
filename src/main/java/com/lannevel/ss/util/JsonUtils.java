/*
 * Wraps one shared Gson, created in the static initialiser with a fixed date pattern, for
 * converting objects to and from JSON; fromJson logs any parse failure and returns null, so null
 * means either bad input or a null result.
 */
package com.lannevel.ss.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    private static Gson gson;

    static {
        if(gson == null){
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
    }

    public static String toJson(Object object){
        if(gson != null){
            return gson.toJson(object);
        }else{
            return null;
        }
    }

    public static <T> T fromJson(String content, Class<T> type){
        if (gson != null){
            try {
                return gson.fromJson(content, type);
            }catch (Exception e){
                Log.e("SSSSS", e.toString());
            }
        }
        return null;
    }

}
