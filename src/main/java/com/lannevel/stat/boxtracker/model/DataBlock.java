/*
 * Wraps the event list of one flush for EventPayloadBuilder, holding the list as given.
 */
package com.lannevel.stat.boxtracker.model;

import java.util.List;

/**
 * The events of one upload.
 */
public class DataBlock {

    private List<Event> event;

    public DataBlock(List<Event> event) {
        this.event = event;
    }

    public List<Event> getEvent() {
        return event;
    }
}
