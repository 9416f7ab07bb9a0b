/*
 * Holds the about page data as one ResultBean with version, telephone, email and qrcode strings;
 * result stays null until setResult is called.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_VERSIONINFO: the about page. */
public class VersionInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String version;
        private String telephone;
        private String email;
        private String qrcode;

        /**
         * The version is plain text, so comparing it with another version needs parsing: a plain
         * string comparison ranks "1.10" below "1.9".
         */
        public String getVersion() { return version; }
        public void setVersion(String version) { this.version = version; }
        public String getTelephone() { return telephone; }
        public void setTelephone(String telephone) { this.telephone = telephone; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getQrcode() { return qrcode; }
        public void setQrcode(String qrcode) { this.qrcode = qrcode; }
    }
}
