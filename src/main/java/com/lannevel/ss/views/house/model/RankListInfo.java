/*
 * Holds a rank list payload: RankListInfo types BaseInfo's payload as the inner Data. Data carries
 * a high rank and high score, an is_player value, a room number, a size, an ev_reward_coin value
 * and a list of rows. The rows reuse HouseInfo.Ranks, so both classes share one row shape.
 */
package com.lannevel.ss.views.house.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class RankListInfo extends BaseInfo<RankListInfo.Data> {

    /**
     * Unlike HouseInfo.Data, this Data does not implement Serializable; it is also non-static, so
     * it needs a RankListInfo instance to be created.
     */
    public class Data {
        private String ev_reward_coin;
        private String high_rank;
        private int high_score;
        private int is_player;
        /**
         * Each row is a HouseInfo.Ranks, which is an inner class, so every row is created through
         * a HouseInfo instance; setRanks and getRanks pass this list itself, uncopied.
         */
        private List<HouseInfo.Ranks> ranks;
        private int room_num;
        private int size;

        public void setEv_reward_coin(String ev_reward_coin) {
            this.ev_reward_coin = ev_reward_coin;
        }
        public String getEv_reward_coin() {
            return ev_reward_coin;
        }

        public void setHigh_rank(String high_rank) {
            this.high_rank = high_rank;
        }
        public String getHigh_rank() {
            return high_rank;
        }

        public void setHigh_score(int high_score) {
            this.high_score = high_score;
        }
        public int getHigh_score() {
            return high_score;
        }

        public void setIs_player(int is_player) {
            this.is_player = is_player;
        }
        public int getIs_player() {
            return is_player;
        }

        public void setRanks(List<HouseInfo.Ranks> ranks) {
            this.ranks = ranks;
        }
        public List<HouseInfo.Ranks> getRanks() {
            return ranks;
        }

        public void setRoom_num(int room_num) {
            this.room_num = room_num;
        }
        public int getRoom_num() {
            return room_num;
        }

        public void setSize(int size) {
            this.size = size;
        }
        public int getSize() {
            return size;
        }
    }
}
