/*
 * Maps one page of the user's own reviews: code and msg from BaseResult plus reviews. Each review
 * has revid and rid, restaurant name and logo, grade, text, creation time, like count and photos.
 * Beside these sit isLike and likeNum, which the list uses to track praise state; likeNum is an
 * int while every other field is a String.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_MYREVIEWURL: the user's reviews, by page. */
public class MyReviewInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String revid;
        private String rid;
        /** the restaurant's name */
        private String tname;
        private String logo;
        private String grade;
        private String content;
        /** seconds since 1970 */
        private String create_time;
        /**
         * like_count stays as received, and setLikeNum does not touch it, so the string and
         * likeNum can differ after a praise.
         */
        private String like_count;
        private List<String> photos;
        /** "1": the user praised it; changed by the list on a praise */
        private String isLike;
        /** like_count as a number, kept by the list */
        private int likeNum;

        public String getRevid() { return revid; }
        public void setRevid(String revid) { this.revid = revid; }
        public String getRid() { return rid; }
        public void setRid(String rid) { this.rid = rid; }
        public String getTname() { return tname; }
        public void setTname(String tname) { this.tname = tname; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
        public String getGrade() { return grade; }
        public void setGrade(String grade) { this.grade = grade; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getLike_count() { return like_count; }
        public void setLike_count(String like_count) { this.like_count = like_count; }
        public List<String> getPhotos() { return photos; }
        public void setPhotos(List<String> photos) { this.photos = photos; }
        public String getIsLike() { return isLike; }
        public void setIsLike(String isLike) { this.isLike = isLike; }
        /**
         * On a new instance likeNum is 0 whatever like_count says; like_count "7" still reads 0
         * until setLikeNum(Integer.parseInt("7")) is called.
         */
        public int getLikeNum() { return likeNum; }
        public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    }
}
