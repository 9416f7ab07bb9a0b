/*
 * Maps a restaurant summary answer: code and msg from BaseResult plus one object holding the
 * restaurant's rid, name, logo, summary text, vegn_type and is_collect, all as strings.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_RESTSUMMARY: a restaurant's summary. */
public class DiningDetailInfo extends BaseResult {

    /**
     * result is a single object, not a list, so a summary answer describes one restaurant.
     */
    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String rid;
        private String name;
        private String logo;
        private String summary;
        /**
         * vegn_type is spelled unlike GoodDetailInfo's vegan_type, so the two beans do not share
         * that accessor name.
         */
        private String vegn_type;
        /** number of praises */
        private String is_collect;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
        public String getVegn_type() { return vegn_type; }
        public void setVegn_type(String vegn_type) { this.vegn_type = vegn_type; }
        public String getIs_collect() { return is_collect; }
        public void setIs_collect(String is_collect) { this.is_collect = is_collect; }
    }
}
