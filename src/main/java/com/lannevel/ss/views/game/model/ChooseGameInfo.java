/*
 * Parsed game-list response whose data is a list of GameInfo entries, one per game offered for the
 * requested room type.
 */
package com.lannevel.ss.views.game.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

/**
 * Game list response for a room type; rank is empty unless the user holds a rank in that game.
 */
public class ChooseGameInfo extends BaseInfo<List<ChooseGameInfo.GameInfo>> {

    /**
     * Static nested, so the parser can build entries without an enclosing ChooseGameInfo.
     */
    public static class GameInfo {
        private String _id;
        private String game_id;
        private String game_name;
        private String game_cover;
        private String room_id;
        /**
         * rank is a String here, unlike the int rank in MyRoomListInfo, so callers handle it as
         * text.
         */
        private String rank;
        private int size;
        private String reward_copy;

        public String get_id() {
            return _id;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_cover() {
            return game_cover;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRank() {
            return rank;
        }

        public int getSize() {
            return size;
        }

        public String getReward_copy() {
            return reward_copy;
        }
    }
}
