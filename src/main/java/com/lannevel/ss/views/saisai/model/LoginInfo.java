/*
 * Binds BaseInfo to a Data payload holding two strings, user_id and yid, each with a plain getter
 * and setter and no checks.
 */
package com.lannevel.ss.views.saisai.model;

import com.lannevel.ss.base.BaseInfo;

public class LoginInfo extends BaseInfo<LoginInfo.Data> {

    public class Data {
        private String user_id;
        private String yid;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getYid() {
            return yid;
        }

        public void setYid(String yid) {
            this.yid = yid;
        }
    }

}
