/*
 * Binds BaseInfo to a RoomInfo payload holding two strings, a token id and a room id, each with a
 * plain getter and setter.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

public class GameStartInfo extends BaseInfo<GameStartInfo.RoomInfo> {

    public class RoomInfo {
        private String lq_token_id;
        private String room_id;

        public String getLq_token_id() {
            return lq_token_id;
        }

        public void setLq_token_id(String lq_token_id) {
            this.lq_token_id = lq_token_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }
    }
}
