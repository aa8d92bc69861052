/*
 * Describes one paid room: PayRoom, passed to BaseInfo as its type argument, carries the room's
 * identifiers, image, counts, status and type. It also carries the room's users as
 * PayMatchGameInfo.Players entries. It only stores and returns values; nothing here computes or
 * checks them.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class PayRoomInfo extends BaseInfo<PayRoomInfo.PayRoom> {

    /**
     * Non-static inner class, so each instance is tied to an enclosing PayRoomInfo and cannot be
     * created without one.
     */
    public class PayRoom {

        private String game_name;
        private String mini_game_id;
        private String room_id;
        private String room_image;
        /**
         * room_num and size are ints that read 0 when unset, while gaming_num and high_score are
         * Strings that read null. A caller testing for a missing value therefore needs a different
         * check for each kind.
         */
        private int room_num;
        private int size;
        private String status;
        private String type;
        /**
         * Holds PayMatchGameInfo.Players, a static nested class, so entries can be built directly,
         * for example with its two-argument constructor; the list is null until setUser_list is
         * called.
         */
        private List<PayMatchGameInfo.Players> user_list;

        public List<PayMatchGameInfo.Players> getUser_list() {
            return user_list;
        }

        public String getGaming_num() {
            return gaming_num;
        }

        public void setGaming_num(String gaming_num) {
            this.gaming_num = gaming_num;
        }

        private String gaming_num;

        public void setUser_list(List<PayMatchGameInfo.Players> user_list) {
            this.user_list = user_list;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getHigh_score() {
            return high_score;
        }

        public void setHigh_score(String high_score) {
            this.high_score = high_score;
        }

        private String high_score;


        public void setMini_game_id(String mini_game_id) {
            this.mini_game_id = mini_game_id;
        }

        public String getMini_game_id() {
            return mini_game_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_image(String room_image) {
            this.room_image = room_image;
        }

        public String getRoom_image() {
            return room_image;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

    }
}
