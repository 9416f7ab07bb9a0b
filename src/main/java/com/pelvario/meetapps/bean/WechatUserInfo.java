/*
 * Maps WeChat's user info answer field by field: openid, nickname, sex, language, city, province,
 * country, head image URL, privilege list and unionid. Unlike the other answer beans it does not
 * extend BaseResult and is itself Serializable; every field is a string except privilege, which is
 * a list of strings.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** WeChat's /sns/userinfo answer. */
public class WechatUserInfo implements Serializable {

    private String openid;
    private String nickname;
    /** 1 man, 2 woman, 0 unknown */
    private String sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    /**
     * Sex comes back as text such as "1", so compare it with equals or parse it before mapping it
     * to man, woman or unknown.
     */
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
    /**
     * Returns the stored list itself, so changes the caller makes show up in this object; it is
     * null until setPrivilege is called.
     */
    public List<String> getPrivilege() { return privilege; }
    public void setPrivilege(List<String> privilege) { this.privilege = privilege; }
    public String getUnionid() { return unionid; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
}
