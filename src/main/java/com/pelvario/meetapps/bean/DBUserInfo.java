/*
 * Holds one user record as ten nullable strings named like the columns of the user_login table
 * created by DetailDB. Besides plain getters and setters, setDBUserInfo refills an existing
 * instance from another and toString gives a readable dump; no method in this class reads or
 * writes the table itself.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

public class DBUserInfo implements Serializable {
    /**
     * All fields default to null and hold whatever string is set, with no parsing of
     * numeric-looking values such as age.
     */
    private String nickname;
    private String headimgurl;
    private String sex;
    private String age;
    private String vegan_age;
    private String vegan_level;
    private String signature;
    private String is_restaurant;
    private String user_message;
    private String rest_message;

    public String getUser_message() {
        return user_message;
    }

    public void setUser_message(String user_message) {
        this.user_message = user_message;
    }

    public String getRest_message() {
        return rest_message;
    }

    public void setRest_message(String rest_message) {
        this.rest_message = rest_message;
    }

    public String getIs_restaurant() {
        return is_restaurant;
    }

    public void setIs_restaurant(String is_restaurant) {
        this.is_restaurant = is_restaurant;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVegan_level() {
        return vegan_level;
    }

    public void setVegan_level(String vegan_level) {
        this.vegan_level = vegan_level;
    }

    public String getVegan_age() {
        return vegan_age;
    }

    public void setVegan_age(String vegan_age) {
        this.vegan_age = vegan_age;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * Copies only seven of the ten fields: is_restaurant, user_message and rest_message keep their
     * current values, so refreshing from another instance leaves those three untouched. A null
     * argument throws NullPointerException.
     */
    public void setDBUserInfo(DBUserInfo dbUserInfo) {
        nickname = dbUserInfo.getNickname();
        headimgurl = dbUserInfo.getHeadimgurl();
        sex = dbUserInfo.getSex();
        age = dbUserInfo.getAge();
        vegan_age = dbUserInfo.getVegan_age();
        vegan_level = dbUserInfo.getVegan_level();
        signature = dbUserInfo.getSignature();
    }

    /**
     * Prints eight fields; user_message and rest_message are left out, so two objects differing
     * only there print the same text.
     */
    @Override
    public String toString() {
        return "DBUserInfo{" +
                "nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", vegan_age='" + vegan_age + '\'' +
                ", vegan_level='" + vegan_level + '\'' +
                ", signature='" + signature + '\'' +
                ", is_restaurant='" + is_restaurant + '\'' +
                '}';
    }
}
