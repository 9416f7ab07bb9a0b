/*
 * Maps the list of impressions a user can choose from: code and msg from BaseResult plus items,
 * each an impid and its title, with no count unlike DetailImpInfo's items.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_IMPRESSLIB: the impressions to choose from. */
public class ImpressLibInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String impid;
        private String title;

        public String getImpid() { return impid; }
        public void setImpid(String impid) { this.impid = impid; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
