/*
 * Holds one page of restaurant list entries, each with id, name, main picture, logo, grade, cppi,
 * distance and address as strings; the list stays null until setResult is called.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_RESTAURLIST: restaurants, by page. */
public class RestauListInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String rid;
        private String name;
        private String mpic;
        private String logo;
        private String grade;
        private String cppi;
        /** metres */
        private String distance;
        private String address;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMpic() { return mpic; }
        public void setMpic(String mpic) { this.mpic = mpic; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        /**
         * The grade is text as well, so parse it before comparing or sorting numerically, or "10"
         * sorts before "9".
         */
        public String getGrade() { return grade; }
        public void setGrade(String grade) { this.grade = grade; }
        public String getCppi() { return cppi; }
        public void setCppi(String cppi) { this.cppi = cppi; }
        /**
         * Metres as text, which CommonUtil.miToKm turns into a label: "850" gives "850m" and
         * "1500" gives "1.5km"; miToKm uses Double.parseDouble, so a null or non-numeric distance
         * throws.
         */
        public String getDistance() { return distance; }
        public void setDistance(String distance) { this.distance = distance; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
    }
}
