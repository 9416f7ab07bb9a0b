/*
 * Maps a restaurant detail answer: code and msg from BaseResult plus one object. That object holds
 * identity and images, an overall grade with per-aspect grades in GradesBean, cppi, photo count,
 * opening time, address, phone, coordinates, like state and four share_* fields. Every value
 * except grades is a String, so numbers, coordinates and flags must be parsed or compared with
 * equals. The nested classes are Serializable so the whole answer can be serialized.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** Answer of URL_RESTAURDETAILINFO: a restaurant. */
public class GoodDetailInfo extends BaseResult {

    private ResultBean result;

    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean implements Serializable {
        /**
         * rid is the restaurant's id string, the same key that HomeBannerInfo and MyReviewInfo
         * carry.
         */
        private String rid;
        private String name;
        private String mpic;
        private String logo;
        private String grade;
        /**
         * grades is a nested object, not a String; GradesBean holds env, taste and serv, each a
         * String beside the overall grade.
         */
        private GradesBean grades;
        private String cppi;
        private String photo_count;
        private String vegan_type;
        private String opening_time;
        private String address;
        private String telephone;
        /**
         * The coordinates arrive as Strings; Double.parseDouble turns "121.47" into 121.47, and an
         * empty string throws NumberFormatException.
         */
        private String longitude;
        private String latitude;
        /**
         * is_like and like_count are separate strings, and nothing here keeps them in step; a
         * caller that changes one must update the other itself.
         */
        private String is_like;
        private String like_count;
        /**
         * The four share_* fields belong together as the URL, title, text and picture used to
         * share this restaurant, yet each is set independently.
         */
        private String share_url;
        private String share_title;
        private String share_content;
        private String share_pic;

        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMpic() { return mpic; }
        public void setMpic(String mpic) { this.mpic = mpic; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getGrade() { return grade; }
        public void setGrade(String grade) { this.grade = grade; }
        public GradesBean getGrades() { return grades; }
        public void setGrades(GradesBean grades) { this.grades = grades; }
        public String getCppi() { return cppi; }
        public void setCppi(String cppi) { this.cppi = cppi; }
        public String getPhoto_count() { return photo_count; }
        public void setPhoto_count(String photo_count) { this.photo_count = photo_count; }
        public String getVegan_type() { return vegan_type; }
        public void setVegan_type(String vegan_type) { this.vegan_type = vegan_type; }
        public String getOpening_time() { return opening_time; }
        public void setOpening_time(String opening_time) { this.opening_time = opening_time; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTelephone() { return telephone; }
        public void setTelephone(String telephone) { this.telephone = telephone; }
        public String getLongitude() { return longitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
        public String getLatitude() { return latitude; }
        public void setLatitude(String latitude) { this.latitude = latitude; }
        public String getIs_like() { return is_like; }
        public void setIs_like(String is_like) { this.is_like = is_like; }
        public String getLike_count() { return like_count; }
        public void setLike_count(String like_count) { this.like_count = like_count; }
        public String getShare_url() { return share_url; }
        public void setShare_url(String share_url) { this.share_url = share_url; }
        public String getShare_title() { return share_title; }
        public void setShare_title(String share_title) { this.share_title = share_title; }
        public String getShare_content() { return share_content; }
        public void setShare_content(String share_content) { this.share_content = share_content; }
        public String getShare_pic() { return share_pic; }
        public void setShare_pic(String share_pic) { this.share_pic = share_pic; }

        /**
         * Must be Serializable because ResultBean, and with it the whole answer, serializes this
         * object; otherwise serialization would throw NotSerializableException.
         */
        public static class GradesBean implements Serializable {
            private String env;
            private String taste;
            private String serv;

            public String getEnv() { return env; }
            public void setEnv(String env) { this.env = env; }
            public String getTaste() { return taste; }
            public void setTaste(String taste) { this.taste = taste; }
            public String getServ() { return serv; }
            public void setServ(String serv) { this.serv = serv; }
        }
    }
}
