/*
 * Holds the restaurants a search returned as ResultBean entries carrying id, name, address and
 * logo as strings; the list stays null until setResult is called.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_SEARCHREST: restaurants found by name, to claim. */
public class SearchRestInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Entries are Serializable, so a chosen restaurant can be passed on by itself.
     */
    public static class ResultBean implements Serializable {
        private String rid;
        private String name;
        private String address;
        private String logo;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
    }
}
