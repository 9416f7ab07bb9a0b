/*
 * Holds one page of a restaurant's messages of a single type as ResultBean entries; each entry
 * keeps an id, its type, the sender's head image URL, the text and a timestamp, all as strings.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_RESTMESSAGELISTINFO: the restaurant's messages of one type, by page. */
public class RestMessageInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String mid;
        private String type;
        private String headimgurl;
        private String content;
        /** seconds since 1970 */
        private String time;

        public String getMid() { return mid; }
        public void setMid(String mid) { this.mid = mid; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getHeadimgurl() { return headimgurl; }
        public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        /**
         * The value is seconds as text, while CommonUtil.transformToDatas takes milliseconds, so
         * parse it and multiply by 1000 first, e.g. "1500000000" becomes 1500000000000L.
         */
        public String getTime() { return time; }
        public void setTime(String time) { this.time = time; }
    }
}
