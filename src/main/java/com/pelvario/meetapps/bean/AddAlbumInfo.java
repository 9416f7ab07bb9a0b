/*
 * Holds the server's answer when an album is created: code and msg from BaseResult plus one result
 * object carrying the new album's aid and aname.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_ADDALUMN: the new album. */
public class AddAlbumInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String aid;
        private String aname;

        public String getAid() { return aid; }
        public void setAid(String aid) { this.aid = aid; }
        public String getAname() { return aname; }
        public void setAname(String aname) { this.aname = aname; }
    }
}
