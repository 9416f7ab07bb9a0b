/*
 * Maps a carousel answer whose payload sits under data rather than result. data holds
 * imagesCarousel, a list of slides with the same four fields as HomeBannerInfo's banners: title,
 * pic, type and data.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** The home page's carousel. */
public class HomeDataInfo extends BaseResult {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean implements Serializable {
        private List<ImagesCarouselBean> imagesCarousel;

        public List<ImagesCarouselBean> getImagesCarousel() { return imagesCarousel; }
        public void setImagesCarousel(List<ImagesCarouselBean> imagesCarousel) { this.imagesCarousel = imagesCarousel; }

        /**
         * A separate class from HomeBannerInfo.ResultBean despite the equal fields, so one cannot
         * be passed where the other is expected without copying.
         */
        public static class ImagesCarouselBean implements Serializable {
            private String title;
            private String pic;
            private String type;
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
}
