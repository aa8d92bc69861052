/*
 * Fixed record of one tracked event. BoxTracker's addEvent fills every field through the
 * constructor, and nothing here changes them afterwards. The parameter list is kept as given.
 */
package com.lannevel.stat.boxtracker.model;

import java.util.List;

/**
 * One tracked event: its name, the page it happened on and the page before, the session, its own
 * unique id, its time and its parameters.
 */
public class Event {

    private String event_name;
    private String act_page;
    /**
     * The act_page of the page before the current one when the event was made; report sets it.
     */
    private String refer;
    private String session_id;
    /**
     * A fresh random UUID per event, unlike session_id, which is shared by all events of the
     * process.
     */
    private String event_id;
    /**
     * Milliseconds from TimeUtils.getSystemTime, taken when the event is queued, not when it is
     * uploaded.
     */
    private long timestamp;
    private List<KeyValueBean> parameter;

    public Event(String event_name, String act_page, String refer, String session_id, String event_id,
                 long timestamp, List<KeyValueBean> parameter) {
        this.event_name = event_name;
        this.act_page = act_page;
        this.refer = refer;
        this.session_id = session_id;
        this.event_id = event_id;
        this.timestamp = timestamp;
        this.parameter = parameter;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getAct_page() {
        return act_page;
    }

    public String getRefer() {
        return refer;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<KeyValueBean> getParameter() {
        return parameter;
    }
}
