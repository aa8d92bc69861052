/*
 * Parsed response whose data payload is the nested Data type; nothing is computed here, and the
 * getters return the parsed values.
 */
package com.lannevel.ss.views.activities.freshman.model;

import com.lannevel.ss.base.BaseInfo;

/**
 * Friend-help round: the goods it is for, how many friends are still needed and what to share.
 */
public class InviteFriendInfo extends BaseInfo<InviteFriendInfo.Data> {

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing InviteFriendInfo.
     */
    public class Data {
        private String share_title;
        private String share_img;
        private String goods_name;
        private String goods_img;
        /**
         * counter_price, get_goods_count and need_count are Strings, so any arithmetic on them
         * needs parsing first; remain_time is the only numeric field.
         */
        private String counter_price;
        private String get_goods_count;
        private String need_count;
        private int remain_time;
        private String strategy;

        public String getShare_title() {
            return share_title;
        }

        public String getShare_img() {
            return share_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getCounter_price() {
            return counter_price;
        }

        public String getGet_goods_count() {
            return get_goods_count;
        }

        public String getNeed_count() {
            return need_count;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public String getStrategy() {
            return strategy;
        }
    }
}
