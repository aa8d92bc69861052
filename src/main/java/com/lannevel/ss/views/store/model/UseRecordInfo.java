/*
 * Here the data part of the response is the record list itself rather than an object that wraps
 * it, so BaseInfo is typed with List<UseRecordItem>.
 */
package com.lannevel.ss.views.store.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

/**
 * Use records response: {"code":1,"data":[{"title","count","time","icon"}]}.
 */
public class UseRecordInfo extends BaseInfo<List<UseRecordInfo.UseRecordItem>> {

    /**
     * One read-only record; count is a double, so fractional amounts can be held.
     */
    public static class UseRecordItem {
        private String title;
        private double count;
        private String time;
        private String icon;

        public String getTitle() {
            return title;
        }

        public double getCount() {
            return count;
        }

        public String getTime() {
            return time;
        }

        public String getIcon() {
            return icon;
        }
    }
}
