/*
 * Standalone update-check reply, not a BaseInfo subclass, with its own code plus desc, url and
 * mode; nothing is derived from them here.
 */
package com.lannevel.ss.views.saisai.model;

/**
 * Answer of the update check: code 100 means a new version at url; mode "force" makes it mandatory.
 */
public class UpdateInfo {
    private int code;
    private String desc;
    private String url;
    private String mode;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getMode() {
        return mode;
    }
}
