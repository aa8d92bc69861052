package com.lannevel.stat.boxtracker.payload;

import android.text.TextUtils;

import com.a.a.a_2;
import com.a.a.b_2;
import com.a.a.e;
import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;

import java.util.Map;

public class EventPayloadBuilder {

    /**
     * Empty by default, so the fill-in loop in buildPayload does nothing until this is assigned.
     */
    public static String[] requiredKeys = new String[]{};

    /**
     * Any exception during conversion is printed and null is returned, so callers must handle
     * null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = (T) a_2.a(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Writes the common params first, then system_time, then the events array. An event with a
     * null or empty event_id is still built but never added.
     */
    public static e buildPayload(DataBlock data) {
        final Map<String, String> commParams = BoxTracker.getCommonParams();
        e payload = new e();
        // A null or empty map is skipped. Null or empty values are written as "" rather than left
        // out.
        if(commParams != null && !commParams.isEmpty() && commParams.size() > 0){
            for(String key : commParams.keySet()){
                if(!TextUtils.isEmpty(commParams.get(key))){
                    payload.a(key, commParams.get(key));
                }else{
                    payload.a(key, "");
                }
            }
        }
        payload.a(StaticsConfig.TrackerEventHardCodeParams.SYSTEM_TIME, String.valueOf(TimeUtils.getSystemTime()));
        b_2 eventsArray = new b_2();
        for (Event event : data.getEvent()) {
            e eventJson = new e();
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.EVENT_NAME, event.getEvent_name());
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.ACT_PAGE, event.getAct_page());
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.REFER, event.getRefer());
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.SESSION_ID, event.getSession_id());
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.EVENT_ID, event.getEvent_id());
            eventJson.a(StaticsConfig.TrackerEventHardCodeParams.TIMESTAMP, String.valueOf(event.getTimestamp()));
            if(event.getParameter() != null && event.getParameter().size()>0){

                for(KeyValueBean keyValueBean : event.getParameter()){
                    eventJson.a(keyValueBean.getName(), keyValueBean.getValue());
                }
            }
            // 补齐缺失的必需字段，package_name 缺省取宿主包名
            for (String key : requiredKeys) {
                Object value = eventJson.get(key);
                // Only a null value is filled. An existing empty string is left as it is.
                if(key.equals(StaticsConfig.TrackerEventAlteringParams.PACKAGE_NAME) && value == null){
                    eventJson.a(key, BoxTracker.packageName);
                }else if(value == null){
                    eventJson.a(key, "");
                }
            }
            if(!TextUtils.isEmpty(event.getEvent_id())){
                eventsArray.add(eventJson);
            }

        }
        payload.a(StaticsConfig.TrackerEventHardCodeParams.EVENTS_ARRAY_KEY, eventsArray);
        return payload;
    }
}
