/*
 * Maps the home banner answer: code and msg from BaseResult plus a list of banners, each with a
 * title, an image pic and a type that says how to read data.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_BANNER. */
public class HomeBannerInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String title;
        private String pic;
        /** "2": data is a web page's URL; "3": data is a restaurant's rid */
        private String type;
        /**
         * Test type with equals, e.g. "3".equals(getType()), because == on Strings compares
         * references rather than text.
         */
        private String data;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
    }
}
