/*
 * Holds a response whose payload is a list of GameItem records, each a serializable bag of string
 * fields about one game. GameItem has getters and setters but no logic of its own. Its one
 * constructor fills three fields, and every other field stays null until its setter runs.
 */
package com.lannevel.ss.views.game.model;

import com.lannevel.ss.base.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The type argument given to BaseInfo is List<GameItem>, so the payload this wrapper carries is a
 * list of these items.
 */
public class MoreGameInfo extends BaseInfo<List<MoreGameInfo.GameItem>> {

    /**
     * Implements Serializable, and every field is a String, so an item can go through Java
     * serialization as is.
     */
    public static class GameItem implements Serializable {

        @Override
        public String toString() {
            // Wraps every field value in single quotes, including unset ones. A field never set
            // prints as the word null inside the quotes, for example author='null'.
            return "GameItem{" +
                    "_id='" + _id + '\'' +
                    ", author='" + author + '\'' +
                    ", category='" + category + '\'' +
                    ", cover='" + cover + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", description='" + description + '\'' +
                    ", env_version='" + env_version + '\'' +
                    ", mini_game_id='" + mini_game_id + '\'' +
                    ", name='" + name + '\'' +
                    ", room_background='" + room_background + '\'' +
                    ", room_image='" + room_image + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

        /**
         * The underscore field names are kept as is in the accessor names, for example get_id and
         * getCreate_time.
         */
        private String _id;
        private String author;
        private String category;
        private String cover;
        private String create_time;
        private String description;
        private String env_version;
        private String mini_game_id;
        private String name;
        private String room_background;
        private String room_image;
        private String status;

        /**
         * The only constructor sets _id, cover and name. The other nine fields stay null until
         * their setters are called.
         */
        public GameItem(String id, String cover, String name) {
            this._id = id;
            this.cover = cover;
            this.name = name;
        }

        /**
         * Each accessor below reads or writes one field with no checks, so null or empty strings
         * are stored and returned unchanged.
         */
        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategory() {
            return category;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setEnv_version(String env_version) {
            this.env_version = env_version;
        }

        public String getEnv_version() {
            return env_version;
        }

        public void setMini_game_id(String mini_game_id) {
            this.mini_game_id = mini_game_id;
        }

        public String getMini_game_id() {
            return mini_game_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setRoom_background(String room_background) {
            this.room_background = room_background;
        }

        public String getRoom_background() {
            return room_background;
        }

        public void setRoom_image(String room_image) {
            this.room_image = room_image;
        }

        public String getRoom_image() {
            return room_image;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
