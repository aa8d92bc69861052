/*
 * Forwards named events to two analytics back ends: trackEvent sends each event both to TCAgent,
 * with the host context from SaisaiApplication, and to BoxTracker, while reportEvent and
 * reportCommon pass straight through to BoxTracker only.
 */
package com.lannevel.ss.analytics;

import com.lannevel.ss.SaisaiApplication;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private static HashMap<String, String> cache = new HashMap<>();
    private static Object lock = new Object();

    public static void trackEvent(String eventId, Map map){
        HashMap<String, String> hashMap = new HashMap<>();
        if (map != null){
            // TCAgent gets a fresh HashMap copy of the caller's map, empty when map is null, while
            // BoxTracker below receives the original map, which may be null.
            hashMap.putAll(map);
        }
        TCAgent.onEvent(SaisaiApplication.getHostContext(), eventId, null, hashMap);
        BoxTracker.track(eventId, map);

    }

    public static void trackEvent(String eventId){
        HashMap<String, String> hashMap = new HashMap<>();
        TCAgent.onEvent(SaisaiApplication.getHostContext(), eventId, null, hashMap);
        BoxTracker.track(eventId, hashMap);

    }

    public static void reportEvent(String eventId, Map<String, String> map){
        BoxTracker.report(eventId, map);
    }

    public static void reportCommon(String eventId, Map<String, String> map){
        BoxTracker.reportCommon(eventId, map);
    }

}
