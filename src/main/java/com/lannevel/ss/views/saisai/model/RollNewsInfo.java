/*
 * Holds a scrolling news feed: RoomData, passed to BaseInfo as its type argument, wraps a list of
 * RollNewsItem entries, each made of a picture string and a message.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

import java.util.List;

public class RollNewsInfo extends BaseInfo<RollNewsInfo.RoomData> {


    public class RoomData {
        /**
         * Package-private rather than private, so classes in this package can reach it without the
         * accessors; it is null until set.
         */
        List<RollNewsItem> news_list;

        public List<RollNewsItem> getNews_list() {
            return news_list;
        }

        public void setNews_list(List<RollNewsItem> news_list) {
            this.news_list = news_list;
        }
    }

    public class RollNewsItem {
        private String headimg;
        private String message;

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
