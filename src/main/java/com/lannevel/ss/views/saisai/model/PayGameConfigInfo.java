/*
 * Binds BaseInfo to a PayGameConfig payload for one pay game. It has the same fields as
 * MatchGameConfigInfo, except that the cost is a ticket count rather than a coin amount.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class PayGameConfigInfo extends BaseInfo<PayGameConfigInfo.PayGameConfig> {
    public class PayGameConfig {
        /**
         * Held as a String, while GameConfigInfo keeps pay_game_need_ticket as a double, so moving
         * between them needs parsing.
         */
        private String need_ticket;
        private String game_name;
        private String game_id;
        /**
         * Both lists are stored and returned by reference and are null when never set.
         */
        private List<String> rank_reward;
        private List<String> roll_text;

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

        public String getNeed_ticket() {
            return need_ticket;
        }

        public void setNeed_ticket(String need_ticket) {
            this.need_ticket = need_ticket;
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
