/*
 * Maps the answer to a submitted restaurant: code and msg from BaseResult plus one result object
 * whose only field, fid, identifies the submission.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_SUBMITREST: the submitted restaurant. */
public class DiscoverRestuInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String fid;

        public String getFid() { return fid; }
        public void setFid(String fid) { this.fid = fid; }
    }
}
