/*
 * Maps an album list answer: code and msg from BaseResult plus a list of albums, each with its
 * aid, aname, cover image pic and photo count.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_AlbumnList (the same endpoint as URL_ALBUMNLIST). */
public class DishListInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String aid;
        private String aname;
        /** the cover */
        private String pic;
        /** number of photos */
        private String count;

        public String getAid() { return aid; }
        public void setAid(String aid) { this.aid = aid; }
        public String getAname() { return aname; }
        public void setAname(String aname) { this.aname = aname; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        /**
         * count is a String, so adding to it needs Integer.parseInt, e.g. "12" gives 12; a
         * non-numeric value throws NumberFormatException.
         */
        public String getCount() { return count; }
        public void setCount(String count) { this.count = count; }
    }
}
