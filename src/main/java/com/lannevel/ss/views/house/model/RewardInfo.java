/*
 * Holds a reward payload as BaseInfo's inner Data type: two reward amounts kept as Strings and a
 * high rank kept as an int.
 */
package com.lannevel.ss.views.house.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;

public class RewardInfo extends BaseInfo<RewardInfo.Data> {

    public class Data implements Serializable {
        private String reward_coin;
        private String reward_diamond;
        /**
         * An int here, while HouseInfo and RankListInfo keep high_rank as a String; until set it
         * reads 0.
         */
        private int high_rank;

        public String getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(String reward_coin) {
            this.reward_coin = reward_coin;
        }

        public String getReward_diamond() {
            return reward_diamond;
        }

        public void setReward_diamond(String reward_diamond) {
            this.reward_diamond = reward_diamond;
        }

        public int getHigh_rank() {
            return high_rank;
        }

        public void setHigh_rank(int high_rank) {
            this.high_rank = high_rank;
        }
    }
}
