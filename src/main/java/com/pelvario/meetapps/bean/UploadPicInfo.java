package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_UPLOADMULTIPIC: one entry per uploaded file. */
public class UploadPicInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        /** the file's URL, as the later requests send it back */
        private String pname;

        public String getPname() { return pname; }
        public void setPname(String pname) { this.pname = pname; }
    }
}
