// Stands for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent): keeps what it is
// given in the list "log", one line per call ("event:<id> <attrs>", "page_start:<page>", ...).
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON = true;
    /**
     * Kept in memory here; TalkingData sends these calls to its analytics service.
     */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channel) {
        log.add("init:" + appId + " " + channel);
    }

    public static void onPageStart(Context context, String page) {
        log.add("page_start:" + page);
    }

    public static void onPageEnd(Context context, String page) {
        log.add("page_end:" + page);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> attrs) {
        // The label is dropped from the log line.
        log.add("event:" + eventId + " " + attrs);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        log.add("place_order:" + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        log.add("order_paid:" + accountId + " " + payType + " " + order);
    }
}
