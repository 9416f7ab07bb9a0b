/*
 * Holds the restaurant record returned after a save as one ResultBean with rid, tname, address,
 * telephone, chunsu, opening time, cppi and summary as strings. chunsu carries what RestUserInfo
 * calls vegan_type, and there is no mpic or logo here, so this answer alone cannot fully refresh a
 * RestUserInfo entry.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_MODIFYRESTINFO: the restaurant as saved. */
public class UpdateRestauInfo extends BaseResult {

    /**
     * A single object; it stays null until setResult is called.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String rid;
        private String tname;
        private String address;
        private String telephone;
        /** the vegan type */
        private String chunsu;
        private String opening_time;
        private String cppi;
        private String summary;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getTname() { return tname; }
        public void setTname(String tname) { this.tname = tname; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTelephone() { return telephone; }
        public void setTelephone(String telephone) { this.telephone = telephone; }
        /**
         * Holds the value RestUserInfo reads through getVegan_type, so a copy into that bean must
         * move it across by hand.
         */
        public String getChunsu() { return chunsu; }
        public void setChunsu(String chunsu) { this.chunsu = chunsu; }
        public String getOpening_time() { return opening_time; }
        public void setOpening_time(String opening_time) { this.opening_time = opening_time; }
        public String getCppi() { return cppi; }
        public void setCppi(String cppi) { this.cppi = cppi; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }
}
