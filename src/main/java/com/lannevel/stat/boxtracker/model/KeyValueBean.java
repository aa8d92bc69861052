/*
 * Name and value of one event parameter, both as text. BoxTracker fills them with String.valueOf
 * and uses an empty value for null.
 */
package com.lannevel.stat.boxtracker.model;

/**
 * One parameter of an event.
 */
public class KeyValueBean {

    private String name;
    private String value;

    public KeyValueBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
