/*
 * Maps the login answer: code and msg from BaseResult plus one object with the user's uid and sid,
 * nickname, avatar URL headimgurl, u_sex and is_restaurant, all as Strings.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_LOGIN: the user's ids and profile. */
public class LoginInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String uid;
        /**
         * uid and sid are kept as two independent values; neither is derived from the other here.
         */
        private String sid;
        private String nickname;
        private String headimgurl;
        private String u_sex;
        /** "0": a plain user; otherwise the user owns a restaurant */
        private String is_restaurant;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getSid() { return sid; }
        public void setSid(String sid) { this.sid = sid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getHeadimgurl() { return headimgurl; }
        public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
        public String getU_sex() { return u_sex; }
        public void setU_sex(String u_sex) { this.u_sex = u_sex; }
        /**
         * Testing "0".equals(getIs_restaurant()) stays false rather than throwing when the field
         * is null, so a null value takes the restaurant-owner path.
         */
        public String getIs_restaurant() { return is_restaurant; }
        public void setIs_restaurant(String is_restaurant) { this.is_restaurant = is_restaurant; }
    }
}
