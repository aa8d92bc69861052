/*
 * Models a paid match game: PayMatchGameInfo extends BaseInfo with PayMatchGame as its type
 * argument. PayMatchGame carries the game, room and token identifiers, an env version, a time
 * value and a list of Players, and each Players object describes one participant. The classes only
 * store and return values through getters and setters. The only logic is in the Players
 * constructors, which fill in defaults for entries built in code.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

/**
 * Binds BaseInfo's type parameter to the nested PayMatchGame class.
 */
public class PayMatchGameInfo extends BaseInfo<PayMatchGameInfo.PayMatchGame> {

    /**
     * Non-static inner class, so every instance keeps a reference to an enclosing
     * PayMatchGameInfo; from outside it can only be created as outer.new PayMatchGame(), not with
     * a plain new.
     */
    public class PayMatchGame {

        private String game_id;
        private String game_url;
        private String type;
        private String game_cover;
        private String game_name;
        private String mini_game_id;
        private String lq_token_id;
        private String room_id;
        private String envVersion;

        /**
         * Null until setPlayers is called; the setter stores the given list itself, so later
         * changes to that list show through getPlayers.
         */
        private List<Players> players;

        /**
         * Primitive int, so it reads 0 when never set rather than null, and an unset value looks
         * the same as an explicit 0.
         */
        private int time;

        public String getGame_id() {
            return game_id;
        }

        /**
         * Returns this instead of void, so it can start a chain such as
         * game.setGame_id(id).setRoom_id(roomId); the other setters return void and end such a
         * chain. Bean tools such as java.beans.Introspector only treat void-returning methods as
         * setters, so they do not list this one as a property writer.
         */
        public PayMatchGame setGame_id(String game_id) {
            this.game_id = game_id;
            return this;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setEnvVersion(String envVersion) {
            this.envVersion = envVersion;
        }

        public String getEnvVersion() {
            return envVersion;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setLq_token_id(String lq_token_id) {
            this.lq_token_id = lq_token_id;
        }

        public String getLq_token_id() {
            return lq_token_id;
        }

        public void setMini_game_id(String mini_game_id) {
            this.mini_game_id = mini_game_id;
        }

        public String getMini_game_id() {
            return mini_game_id;
        }

        public void setPlayers(List<Players> players) {
            this.players = players;
        }

        public List<Players> getPlayers() {
            return players;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }
    }

    /**
     * Static nested class, so unlike PayMatchGame it needs no enclosing instance; PayRankListInfo
     * and PayRoomInfo reuse it for their player lists.
     */
    public static class Players {
        /**
         * Kept as a String while score is a double, so callers have to parse it before doing
         * arithmetic with it.
         */
        private String reward_count;
        private double score;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Stays 0 when built through the no-argument or two-argument constructor; only the
         * three-argument constructor and setType change it.
         */
        private int type;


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

        /**
         * Leaves every field at its default: strings null, is_player 0, type 0, score 0.0, so
         * status is null here rather than "unstart".
         */
        public Players() {
        }

        private String headimg;
        private String user_id;
        private int is_player;
        private String nick_name;
        private String status;

        /**
         * Builds an entry from a picture and a nickname, marking it as a player (is_player 1) with
         * status "unstart"; user_id, reward_count, score and type keep their defaults.
         */
        public Players(String headimg, String nick_name) {
            this.headimg = headimg;
            this.nick_name = nick_name;
            this.is_player = 1;
            status = "unstart";
        }

        /**
         * Same defaults as the two-argument constructor plus the given type; for example, new
         * Players(img, name, 2) yields is_player 1, status "unstart", type 2, score 0.0 and
         * user_id null.
         */
        public Players(String headimg, String nick_name, int type) {
            this.headimg = headimg;
            this.nick_name = nick_name;
            this.type = type;
            this.is_player = 1;
            status = "unstart";
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setIs_player(int is_player) {
            this.is_player = is_player;
        }

        public int getIs_player() {
            return is_player;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Prints all eight fields with string values wrapped in single quotes; a null string
         * prints as 'null', and the ints and the double print as plain numbers.
         */
        @Override
        public String toString() {
            return "Players{" +
                    "headimg='" + headimg + '\'' +
                    ", is_player=" + is_player +
                    ", nick_name='" + nick_name + '\'' +
                    ", status='" + status + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", reward_count='" + reward_count + '\'' +
                    ", type=" + type +
                    ", score=" + score +
                    '}';
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
