/*
 * Holds house data as plain fields with no checks or conversions: HouseInfo types BaseInfo's
 * payload as the inner Data, and Data carries game, room, share and score values plus a list of
 * Ranks rows. Data and Ranks are non-static inner classes, so each instance needs an enclosing
 * HouseInfo and is created as houseInfo.new Data(). Until they are set, int fields read 0 and
 * String or List fields read null. RankListInfo reuses Ranks for its own rows, so changing Ranks
 * changes both.
 */
package com.lannevel.ss.views.house.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * BaseInfo is parameterised with the inner Data class, so its payload is typed as HouseInfo.Data.
 */
public class HouseInfo extends BaseInfo<HouseInfo.Data> {

    /**
     * Declared Serializable, but as a non-static inner class it also holds a hidden reference to
     * its HouseInfo, and Java serialization writes that along with it.
     */
    public class Data implements Serializable {
        private String creator;
        private String envVersion;
        private int force_login_guide;
        private String game_cover;
        private String game_id;
        private String game_name;

        public String getGame_id() {
            return game_id;
        }

        /**
         * setGame_id returns this, so it can start a chain such as
         * data.setGame_id(id).setCreator(name); every other setter here returns void and can only
         * end one.
         */
        public Data setGame_id(String game_id) {
            this.game_id = game_id;
            return this;
        }

        /**
         * game_id and game_url are left out of toString below, so text built from it never shows
         * them.
         */
        private String game_url;
        /**
         * high_rank is a String here and in RankListInfo but an int in RewardInfo, so a value
         * moved between them must be converted.
         */
        private String high_rank;
        private int high_score;
        private int is_player;
        private String lq_token_id;
        private String mini_game_id;
        /**
         * Stays null until setRanks is called; getRanks hands back this same list, so changes made
         * through it reach this object.
         */
        private List<Ranks> ranks;
        private int remain_time;
        private String reward_coin;
        private String room_background;
        private String room_desc;
        private String room_id;
        private String room_image;
        private int room_num;
        private String room_share_desc;
        private String room_share_img;
        private String share_desc;
        private String share_desc_detail;
        private int size;
        private String status;
        private String type;
        /**
         * Builds one line from 25 of the 27 fields and quotes String values; null fields print as
         * null. ranks prints through the list's own toString, which calls each element's toString,
         * and Ranks inherits Object.toString, so each row shows as a class name and hash code.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "creator='" + creator + '\'' +
                    ", envVersion='" + envVersion + '\'' +
                    ", force_login_guide=" + force_login_guide +
                    ", game_cover='" + game_cover + '\'' +
                    ", game_name='" + game_name + '\'' +
                    ", high_rank='" + high_rank + '\'' +
                    ", high_score=" + high_score +
                    ", is_player=" + is_player +
                    ", lq_token_id='" + lq_token_id + '\'' +
                    ", mini_game_id='" + mini_game_id + '\'' +
                    ", ranks=" + ranks +
                    ", remain_time=" + remain_time +
                    ", reward_coin='" + reward_coin + '\'' +
                    ", room_background='" + room_background + '\'' +
                    ", room_desc='" + room_desc + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", room_image='" + room_image + '\'' +
                    ", room_num=" + room_num +
                    ", room_share_desc='" + room_share_desc + '\'' +
                    ", room_share_img='" + room_share_img + '\'' +
                    ", share_desc='" + share_desc + '\'' +
                    ", share_desc_detail='" + share_desc_detail + '\'' +
                    ", size=" + size +
                    ", status='" + status + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        /**
         * From here on, setters store values exactly as given, and getters return the stored value
         * or reference.
         */
        public void setCreator(String creator) {
            this.creator = creator;
        }
        public String getCreator() {
            return creator;
        }

        public void setEnvVersion(String envVersion) {
            this.envVersion = envVersion;
        }
        public String getEnvVersion() {
            return envVersion;
        }

        public void setForce_login_guide(int force_login_guide) {
            this.force_login_guide = force_login_guide;
        }
        public int getForce_login_guide() {
            return force_login_guide;
        }

        public void setGame_cover(String game_cover) {
            this.game_cover = game_cover;
        }
        public String getGame_cover() {
            return game_cover;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }
        public String getGame_name() {
            return game_name;
        }

        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }
        public String getGame_url() {
            return game_url;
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

        /**
         * Stores the caller's list itself, without copying it; passing null clears it.
         */
        public void setRanks(List<Ranks> ranks) {
            this.ranks = ranks;
        }
        public List<Ranks> getRanks() {
            return ranks;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }
        public int getRemain_time() {
            return remain_time;
        }

        public void setReward_coin(String reward_coin) {
            this.reward_coin = reward_coin;
        }
        public String getReward_coin() {
            return reward_coin;
        }

        public void setRoom_background(String room_background) {
            this.room_background = room_background;
        }
        public String getRoom_background() {
            return room_background;
        }

        public void setRoom_desc(String room_desc) {
            this.room_desc = room_desc;
        }
        public String getRoom_desc() {
            return room_desc;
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

        public void setRoom_share_desc(String room_share_desc) {
            this.room_share_desc = room_share_desc;
        }
        public String getRoom_share_desc() {
            return room_share_desc;
        }

        public void setRoom_share_img(String room_share_img) {
            this.room_share_img = room_share_img;
        }
        public String getRoom_share_img() {
            return room_share_img;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }
        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc_detail(String share_desc_detail) {
            this.share_desc_detail = share_desc_detail;
        }
        public String getShare_desc_detail() {
            return share_desc_detail;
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

    /**
     * One ranking row holding a user id, nick name, head image, rank and score, with rank and
     * score reading 0 until set. It is an inner class, so code in RankListInfo that builds rows
     * needs a HouseInfo instance to create them.
     */
    public class Ranks implements Serializable {
        private String headimg;
        private String nick_name;
        private int rank;
        private int score;
        private String user_id;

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

        public void setRank(int rank) {
            this.rank = rank;
        }
        public int getRank() {
            return rank;
        }

        public void setScore(int score) {
            this.score = score;
        }
        public int getScore() {
            return score;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
        public String getUser_id() {
            return user_id;
        }
    }
}
