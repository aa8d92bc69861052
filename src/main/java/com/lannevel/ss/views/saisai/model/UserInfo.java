/*
 * Parsed user response that nests the profile as data.user_info; callers reach it through
 * getData().getUser_info(), and neither level adds logic.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

/**
 * User info response; stored raw under key_mall_info and read back by UserManager.
 */
public class UserInfo extends BaseInfo<UserInfo.Data> {

    /**
     * Data and User_info are inner classes, so each instance belongs to an enclosing UserInfo.
     */
    public class Data {
        private User_info user_info;

        public User_info getUser_info() {
            return user_info;
        }
    }

    public class User_info {
        /**
         * _id is a String, so identity checks on it use equals, as the rank list does when marking
         * the signed-in user.
         */
        private String _id;
        private String nick_name;
        private String headimg;
        /**
         * gender is an int code; this class does not interpret its values.
         */
        private int gender;
        private String city;
        private String province;
        private String country;
        private String wx_open_id;
        /**
         * The balances use mixed types: coin_balance is an int, diamond_balance and access_ticket
         * are doubles, and the last_* values are Strings, so arithmetic that mixes them needs
         * parsing first.
         */
        private int coin_balance;
        private double diamond_balance;
        private double access_ticket;
        private String last_coin;
        private String last_diamond_balance;
        private String last_access_ticket;
        private String mall_token;

        public String get_id() {
            return _id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public int getGender() {
            return gender;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getCountry() {
            return country;
        }

        public String getWx_open_id() {
            return wx_open_id;
        }

        public int getCoin_balance() {
            return coin_balance;
        }

        public double getDiamond_balance() {
            return diamond_balance;
        }

        public double getAccess_ticket() {
            return access_ticket;
        }

        public String getLast_coin() {
            return last_coin;
        }

        public String getLast_diamond_balance() {
            return last_diamond_balance;
        }

        public String getLast_access_ticket() {
            return last_access_ticket;
        }

        public String getMall_token() {
            return mall_token;
        }
    }
}
