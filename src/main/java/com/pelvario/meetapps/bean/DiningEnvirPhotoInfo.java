/*
 * Maps a restaurant's environment photos answer with the same shape as DiningEnvirListInfo: code,
 * msg and a list of pid and pic pairs.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_DININGEVIPHOTO: a restaurant's environment photos. */
public class DiningEnvirPhotoInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    /**
     * Serializable so that this answer, Serializable through BaseResult, serializes with its
     * photos.
     */
    public static class ResultBean implements Serializable {
        private String pid;
        private String pic;

        public String getPid() { return pid; }
        public void setPid(String pid) { this.pid = pid; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
