/*
 * Holds the user profile returned after a save as one ResultBean with uid, nickname, head image
 * URL, sex, age, vegan_age, vegan_level and signature, all strings. These are eight of
 * UserInfo.ResultBean's eleven fields; is_restaurant, user_message and rest_message are absent, so
 * a field-by-field copy into a UserInfo entry leaves those three as they were.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_MODIFYINFO: the profile as saved. */
public class UpdateUserInfo extends BaseResult {

    /**
     * A single object, not a list; it stays null until setResult is called.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String uid;
        private String nickname;
        private String headimgurl;
        private String sex;
        private String age;
        private String vegan_age;
        private String vegan_level;
        private String signature;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getHeadimgurl() { return headimgurl; }
        public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public String getAge() { return age; }
        public void setAge(String age) { this.age = age; }
        public String getVegan_age() { return vegan_age; }
        public void setVegan_age(String vegan_age) { this.vegan_age = vegan_age; }
        public String getVegan_level() { return vegan_level; }
        public void setVegan_level(String vegan_level) { this.vegan_level = vegan_level; }
        public String getSignature() { return signature; }
        public void setSignature(String signature) { this.signature = signature; }
    }
}
