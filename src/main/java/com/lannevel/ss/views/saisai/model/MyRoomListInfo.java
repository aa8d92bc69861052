/*
 * Parsed list of the user's rooms. Each MyRoomItemInfo holds the room id, type, status and reward
 * copy as Strings and the rank as an int, unlike the String rank of ChooseGameInfo.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

/**
 * "My rooms" list; data is the list of rooms the user is in.
 */
public class MyRoomListInfo extends BaseInfo<List<MyRoomListInfo.MyRoomItemInfo>> {

    public class MyRoomItemInfo {
        private String room_id;
        private String type;
        private String status;
        private int rank;
        private String reward_copy;

        public String getRoom_id() {
            return room_id;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public int getRank() {
            return rank;
        }

        public String getReward_copy() {
            return reward_copy;
        }
    }
}
