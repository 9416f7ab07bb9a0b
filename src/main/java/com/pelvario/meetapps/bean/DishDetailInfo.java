/*
 * Maps one page of an album's photos: code and msg from BaseResult plus a list of photos, each
 * with pid, image pic and an is_cover mark, matching AlbumePhotoList field for field.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_ALBUMNPHOTOLIST: an album's photos, by page. */
public class DishDetailInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String pid;
        private String pic;
        /** "1": the album's cover */
        private String is_cover;

        public String getPid() { return pid; }
        public void setPid(String pid) { this.pid = pid; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        /**
         * Comparing with "1".equals(getIs_cover()) stays false, rather than throwing, when the
         * mark is null.
         */
        public String getIs_cover() { return is_cover; }
        public void setIs_cover(String is_cover) { this.is_cover = is_cover; }
    }
}
