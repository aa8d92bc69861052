/*
 * Holds one receiver address, filled from a JSON object by fromJSON through the setters; the same
 * setters let callers build or edit an address by hand.
 */
package com.lannevel.ss.views.store.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One receiver address of the mall address list.
 */
public class LiteMallAddressData {
    private int id;
    private String name;
    private String mobile;
    /**
     * Written through setDefault, whose name drops the is prefix that the field and its getter
     * carry.
     */
    private boolean isDefault;
    private String detailedAddress;

    /**
     * Every key is required; a missing one returns null.
     */
    public static LiteMallAddressData fromJSON(JSONObject jsonObject) {
        // Only JSONException is caught, so jsonObject itself must not be null. A value that
        // org.json cannot convert, such as "id":"abc", throws just like a missing key: the trace
        // is printed and the caller gets null, which it must check for.
        try {
            LiteMallAddressData data = new LiteMallAddressData();
            data.setId(jsonObject.getInt("id"));
            data.setName(jsonObject.getString("name"));
            data.setMobile(jsonObject.getString("mobile"));
            data.setDefault(jsonObject.getBoolean("isDefault"));
            data.setDetailedAddress(jsonObject.getString("detailedAddress"));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }
}
