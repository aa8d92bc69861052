/*
 * Binds BaseInfo to a friend-help payload: a plain holder with a fractional deduction, a required
 * count and two strategy strings.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

public class FriendHelpInfo extends BaseInfo<FriendHelpInfo.FriendHelp> {
    /**
     * A non-static inner class, so each instance belongs to an enclosing FriendHelpInfo; every
     * field has a plain getter and setter with no checks.
     */
    public class FriendHelp {
        private double deduction;
        private String friend_help_strategy;
        /**
         * Held as an int, so it reads 0 when never set.
         */
        private int need_count;
        private String strategy;

        public double getDeduction() {
            return deduction;
        }

        public void setDeduction(double deduction) {
            this.deduction = deduction;
        }

        public String getFriend_help_strategy() {
            return friend_help_strategy;
        }

        public void setFriend_help_strategy(String friend_help_strategy) {
            this.friend_help_strategy = friend_help_strategy;
        }

        public int getNeed_count() {
            return need_count;
        }

        public void setNeed_count(int need_count) {
            this.need_count = need_count;
        }

        public String getStrategy() {
            return strategy;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }
    }

}
