/*
 * Describes one restaurant as a single ResultBean rather than a list: id, name, main picture,
 * logo, address, phone, vegan type, opening time, cppi and summary, all as strings.
 * UpdateRestauInfo returns chunsu where this bean has vegan_type and has no mpic or logo, so
 * refreshing this bean from a save answer needs a field-by-field copy.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_RESTAURINFO: the restaurant of its owner. */
public class RestUserInfo extends BaseResult {

    /**
     * A single object, not a list; it stays null until setResult is called.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String rid;
        private String name;
        private String mpic;
        private String logo;
        private String address;
        private String telephone;
        /**
         * Carries the same data that UpdateRestauInfo names chunsu, so a copy between the two
         * beans has to map this field by hand.
         */
        private String vegan_type;
        private String opening_time;
        private String cppi;
        private String summary;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMpic() { return mpic; }
        public void setMpic(String mpic) { this.mpic = mpic; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTelephone() { return telephone; }
        public void setTelephone(String telephone) { this.telephone = telephone; }
        public String getVegan_type() { return vegan_type; }
        public void setVegan_type(String vegan_type) { this.vegan_type = vegan_type; }
        public String getOpening_time() { return opening_time; }
        public void setOpening_time(String opening_time) { this.opening_time = opening_time; }
        public String getCppi() { return cppi; }
        public void setCppi(String cppi) { this.cppi = cppi; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
    }
}
