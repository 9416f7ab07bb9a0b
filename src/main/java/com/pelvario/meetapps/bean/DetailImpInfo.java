/*
 * Maps a restaurant's impressions answer: code and msg from BaseResult plus a list of items, each
 * with an impid, its title and count_id.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_GETRESTIMP: a restaurant's impressions with their counts. */
public class DetailImpInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String impid;
        private String title;
        /**
         * count_id is a String, so it needs parsing before arithmetic, e.g. Integer.parseInt("5")
         * gives 5.
         */
        private String count_id;

        public String getImpid() { return impid; }
        public void setImpid(String impid) { this.impid = impid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getCount_id() { return count_id; }
        public void setCount_id(String count_id) { this.count_id = count_id; }
    }
}
