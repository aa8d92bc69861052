/*
 * Makes report ids by dropping the four dashes from a random UUID's 36-character text.
 */
package com.lannevel.stat.boxtracker.payload;

import java.util.UUID;

public class ReportIdUtils {

    /** A new unique id, 32 hex digits, for each report. */
    public static String getReportId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
