/*
 * Builds an analytics parameter map from five optional values, adding each key only when its
 * argument is non-null, so a call with all nulls returns an empty mutable HashMap.
 */
package com.lannevel.ss.analytics;

import java.util.HashMap;

public class ActionParams {

    public static HashMap<String, String> buildParams(String actModule, String toPage, String toModule, String actItem, String actItemIndex){
        HashMap<String, String> hashMap = new HashMap<>();
        if (actModule != null){
            hashMap.put("act_module", actModule);
        }
        if (toPage != null){
            hashMap.put("to_page", toPage);
        }
        if (toModule != null){
            hashMap.put("to_module", toModule);
        }
        if (actItem != null){
            hashMap.put("act_item", actItem);
        }
        if (actItemIndex != null){
            hashMap.put("act_itemindex", actItemIndex);
        }
        return hashMap;
    }
}
