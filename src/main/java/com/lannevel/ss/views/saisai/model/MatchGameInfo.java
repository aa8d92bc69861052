/*
 * Binds BaseInfo to a Room payload that wraps a single RoomInfo. That RoomInfo carries the game's
 * cover, url, ids, type, name, status and the list of players. Room and RoomInfo are non-static
 * inner classes tied to an enclosing MatchGameInfo, while Player is static and can be built
 * directly. All accessors read or write their fields without checks.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class MatchGameInfo extends BaseInfo<MatchGameInfo.Room> {

    /**
     * Adds one level of nesting: callers reach the room data through getRoom_info, which is null
     * when never set.
     */
    public class Room {
        private RoomInfo room_info;

        public RoomInfo getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfo room_info) {
            this.room_info = room_info;
        }

    }

    public class RoomInfo {
        private String game_cover;
        private String game_url;
        private String mini_game_id;
        private String type;
        private String envVersion;
        private String game_name;
        /**
         * The player list is returned and stored by reference, so edits made through getPlayers
         * change this RoomInfo.
         */
        private List<Player> players;
        private String status;
        /**
         * The leading underscore is kept in the field and in the get_id and set_id accessor names.
         */
        private String _id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGame_cover() {
            return game_cover;
        }

        public void setGame_cover(String game_cover) {
            this.game_cover = game_cover;
        }

        public String getGame_url() {
            return game_url;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getEnvVersion() {
            return envVersion;
        }

        public void setEnvVersion(String envVersion) {
            this.envVersion = envVersion;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getMini_game_id() {
            return mini_game_id;
        }

        public void setMini_game_id(String mini_game_id) {
            this.mini_game_id = mini_game_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public List<Player> getPlayers() {
            return players;
        }

        public void setPlayers(List<Player> players) {
            this.players = players;
        }
    }

    /**
     * Has only a two-argument constructor, so every Player is created with an image and a nickname
     * argument, though either may be null; the setters can change them later.
     */
    public static class Player {
        private String headimg;
        private String nick_name;

        public Player(String headimg, String nick_name) {
            this.headimg = headimg;
            this.nick_name = nick_name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }
    }

}
