/*
 * Turns a DataBlock of tracked events into the JSON object sent as a report. buildPayload copies
 * the shared parameters from BoxTracker onto the top level and stamps the current system time. It
 * then builds each event from its fixed fields plus its key/value parameters, fills in keys listed
 * in requiredKeys, and collects the events under the events key. fromJson is a separate parse
 * helper that returns null instead of throwing.
 */
package com.lannevel.stat.boxtracker.payload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;

import java.util.Map;

public class EventPayloadBuilder {

    /**
     * Empty by default, so the fill-in loop in buildPayload does nothing unless other code assigns
     * this shared static array.
     */
    public static String[] requiredKeys = new String[]{};

    public static <T> T fromJson(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONObject buildPayload(DataBlock data) {
        final Map<String, String> commParams = BoxTracker.getCommonParams();
        JSONObject payload = new JSONObject();
        // Common values that are null or empty are written as "", so every common key is still
        // present in the payload.
        if(commParams != null && !commParams.isEmpty() && commParams.size() > 0){
            for(String key : commParams.keySet()){
                if(!TextUtils.isEmpty(commParams.get(key))){
                    payload.put(key, commParams.get(key));
                }else{
                    payload.put(key, "");
                }
            }
        }
        payload.put(StaticsConfig.TrackerEventHardCodeParams.SYSTEM_TIME, String.valueOf(TimeUtils.getSystemTime()));
        JSONArray eventsArray = new JSONArray();
        for (Event event : data.getEvent()) {
            JSONObject eventJson = new JSONObject();
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.EVENT_NAME, event.getEvent_name());
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.ACT_PAGE, event.getAct_page());
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.REFER, event.getRefer());
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.SESSION_ID, event.getSession_id());
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.EVENT_ID, event.getEvent_id());
            eventJson.put(StaticsConfig.TrackerEventHardCodeParams.TIMESTAMP, String.valueOf(event.getTimestamp()));
            if(event.getParameter() != null && event.getParameter().size()>0){

                // Parameters are put after the fixed fields, so a parameter named act_page, for
                // example, overwrites the page value taken from the event.
                for(KeyValueBean keyValueBean : event.getParameter()){
                    eventJson.put(keyValueBean.getName(), keyValueBean.getValue());
                }
            }
            // 补齐缺失的必需字段，package_name 缺省取宿主包名
            for (String key : requiredKeys) {
                Object value = eventJson.get(key);
                if(key.equals(StaticsConfig.TrackerEventAlteringParams.PACKAGE_NAME) && value == null){
                    eventJson.put(key, BoxTracker.packageName);
                }else if(value == null){
                    eventJson.put(key, "");
                }
            }
            // An event with a null or empty event_id is left out of the array, even though its
            // JSON was already built.
            if(!TextUtils.isEmpty(event.getEvent_id())){
                eventsArray.add(eventJson);
            }

        }
        payload.put(StaticsConfig.TrackerEventHardCodeParams.EVENTS_ARRAY_KEY, eventsArray);
        return payload;
    }
}
