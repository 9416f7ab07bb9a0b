package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_UPLOADPIC: the uploaded file. */
public class UploadSinglePicInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        /** the file's URL, as the later requests send it back */
        private String pname;

        public String getPname() { return pname; }
        public void setPname(String pname) { this.pname = pname; }
    }
}
