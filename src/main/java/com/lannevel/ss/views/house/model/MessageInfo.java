/*
 * Reads the three fields once in the constructor with optString, which turns missing keys into a
 * default string, so the getters do not return null.
 */
package com.lannevel.ss.views.house.model;

import org.json.JSONObject;

/**
 * One room chat message as the socket delivers it: {msg, headimg, type}.
 */
public class MessageInfo {
    private String msg;
    private String headimg;
    private String type;

    public MessageInfo(JSONObject obj) {
        msg = obj.optString("msg");
        headimg = obj.optString("headimg");
        type = obj.optString("type");
    }

    public String getMsg() {
        return msg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getType() {
        return type;
    }
}
