/*
 * Single-method interface through which BoxTracker's flush hands out each finished batch.
 */
package com.lannevel.stat.boxtracker.core;

/**
 * Receives each upload that BoxTracker has built, as JSON text; the host sends it.
 */
public interface TrackerCallback {

    void onReport(String data);
}
