/*
 * Parses one region entry of id and name from JSON into an object that is read-only afterwards.
 */
package com.lannevel.ss.views.store.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One region (province, city or area) of the region list.
 */
public class LiteMallLoacationData {
    private int id;
    private String name;

    /**
     * There are no setters, so the fields are assigned directly. A missing or unconvertible id or
     * name prints the trace and returns null, and a null jsonObject is not caught.
     */
    public static LiteMallLoacationData fromJSON(JSONObject jsonObject) {
        try {
            LiteMallLoacationData data = new LiteMallLoacationData();
            data.id = jsonObject.getInt("id");
            data.name = jsonObject.getString("name");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
