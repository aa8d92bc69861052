/*
 * Binds BaseInfo to a Data payload holding one string, the diamond count, with a plain getter and
 * setter.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

public class OpenRewardResult extends BaseInfo<OpenRewardResult.Data> {

    public class Data {
        private String diamond_count;

        public String getDiamond_count() {
            return diamond_count;
        }

        public void setDiamond_count(String diamond_count) {
            this.diamond_count = diamond_count;
        }
    }
}
