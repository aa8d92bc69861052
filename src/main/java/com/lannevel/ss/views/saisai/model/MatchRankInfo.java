/*
 * Binds BaseInfo to a Data payload holding the player's coin balance, rank, reward and score, plus
 * a list of Ranks rows with one entry per listed player. Data and Ranks are non-static inner
 * classes, and both are Serializable; Data is what newInstance stores in the dialog's arguments.
 * The four Data numbers are ints that the dialog joins straight into its labels, so a value never
 * set shows as 0.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Rank response loaded by loadMatchRank and shown in MatchRankDialog.
 */
public class MatchRankInfo extends BaseInfo<MatchRankInfo.Data> {

    public class Data implements Serializable {
        /**
         * coin_balance and player_reward are shown with a coin suffix in MatchRankDialog, and the
         * coloured span offsets there depend on how long they print.
         */
        private int coin_balance;
        private int player_rank;
        private int player_reward;
        private int player_score;
        /**
         * Passed by reference to MatchRankAdapter; null when never set.
         */
        private List<Ranks> ranks;

        public void setCoin_balance(int coin_balance) {
            this.coin_balance = coin_balance;
        }

        public int getCoin_balance() {
            return coin_balance;
        }

        public void setPlayer_rank(int player_rank) {
            this.player_rank = player_rank;
        }

        public int getPlayer_rank() {
            return player_rank;
        }

        public void setPlayer_reward(int player_reward) {
            this.player_reward = player_reward;
        }

        public int getPlayer_reward() {
            return player_reward;
        }

        public void setPlayer_score(int player_score) {
            this.player_score = player_score;
        }

        public int getPlayer_score() {
            return player_score;
        }

        public void setRanks(List<Ranks> ranks) {
            this.ranks = ranks;
        }

        public List<Ranks> getRanks() {
            return ranks;
        }
    }

    /**
     * One row of the rank list: reward coins, avatar, nickname, rank, reward count, score, status
     * and user id.
     */
    public class Ranks implements Serializable {
        private int ev_reward_coin;
        private String headimg;
        private String nick_name;
        /**
         * rank and reward_count are Strings, while score is a double and ev_reward_coin is an int,
         * so ranks cannot be compared as numbers without parsing.
         */
        private String rank;
        private String reward_count;
        private double score;
        private String status;
        private String user_id;

        public void setEv_reward_coin(int ev_reward_coin) {
            this.ev_reward_coin = ev_reward_coin;
        }

        public int getEv_reward_coin() {
            return ev_reward_coin;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getReward_count() {
            return reward_count;
        }

        public void setReward_count(String reward_count) {
            this.reward_count = reward_count;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
