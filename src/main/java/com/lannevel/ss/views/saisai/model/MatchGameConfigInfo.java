/*
 * Binds BaseInfo to a MatchGameConfig payload for one match game: its id and name, the coin cost,
 * and two string lists for rank rewards and rolling text.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class MatchGameConfigInfo extends BaseInfo<MatchGameConfigInfo.MatchGameConfig> {
    public class MatchGameConfig {
        /**
         * Held as a String, unlike the double match_game_need_coin in GameConfigInfo, so any
         * arithmetic needs parsing first.
         */
        private String need_coin;
        private String game_name;
        private String game_id;
        /**
         * Both lists are null when never set and are returned without copying, so changes made
         * through a getter affect this object.
         */
        private List<String> rank_reward;
        private List<String> roll_text;

        public String getNeed_coin() {
            return need_coin;
        }

        public void setNeed_coin(String need_coin) {
            this.need_coin = need_coin;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public List<String> getRank_reward() {
            return rank_reward;
        }

        public void setRank_reward(List<String> rank_reward) {
            this.rank_reward = rank_reward;
        }

        public List<String> getRoll_text() {
            return roll_text;
        }

        public void setRoll_text(List<String> roll_text) {
            this.roll_text = roll_text;
        }
    }
}
