/*
 * Holds one restaurant record as eleven nullable strings whose names match the columns of the
 * rest_user_login table, so RestInfoDBManager can copy it field by field into and out of SQLite.
 * It is Serializable, and setDBRestauInfo lets a held instance be refilled in place from another
 * one, which RestInfoManager uses to refresh its cached record without replacing the reference.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

public class DBRestauInfo implements Serializable {
    /**
     * Every field starts as null and stays null until a setter or setDBRestauInfo fills it; no
     * value is checked or trimmed.
     */
    private String rid;
    private String name;
    private String mpic;
    private String logo;
    private String tname;
    private String address;
    private String telephone;
    private String vegan_type;
    private String opening_time;
    private String cppi;
    private String summary;

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVegan_type() {
        return vegan_type;
    }

    public void setVegan_type(String vegan_type) {
        this.vegan_type = vegan_type;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOpening_time() {
        return opening_time;
    }

    public void setOpening_time(String opening_time) {
        this.opening_time = opening_time;
    }

    public String getCppi() {
        return cppi;
    }

    public void setCppi(String cppi) {
        this.cppi = cppi;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overwrites all eleven fields with the values of the given instance, nulls included, so
     * afterwards both hold the same strings; a null argument throws NullPointerException at the
     * first getter call. Callers keeping this object see the new values because the reference
     * itself does not change.
     */
    public void setDBRestauInfo(DBRestauInfo mDBRestauInfo) {
        rid = mDBRestauInfo.getRid();
        name = mDBRestauInfo.getName();
        mpic = mDBRestauInfo.getMpic();
        logo = mDBRestauInfo.getLogo();
        tname = mDBRestauInfo.getTname();
        address = mDBRestauInfo.getAddress();
        telephone = mDBRestauInfo.getTelephone();
        vegan_type = mDBRestauInfo.getVegan_type();
        opening_time = mDBRestauInfo.getOpening_time();
        cppi = mDBRestauInfo.getCppi();
        summary = mDBRestauInfo.getSummary();
    }

    /**
     * Lists every field in declaration order and prints a missing value as the text null, e.g.
     * rid='null' for a record that was never filled.
     */
    @Override
    public String toString() {
        return "DBRestauInfo{" +
                "rid='" + rid + '\'' +
                ", name='" + name + '\'' +
                ", mpic='" + mpic + '\'' +
                ", logo='" + logo + '\'' +
                ", tname='" + tname + '\'' +
                ", address='" + address + '\'' +
                ", telephone='" + telephone + '\'' +
                ", vegan_type='" + vegan_type + '\'' +
                ", opening_time='" + opening_time + '\'' +
                ", cppi='" + cppi + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }
}
