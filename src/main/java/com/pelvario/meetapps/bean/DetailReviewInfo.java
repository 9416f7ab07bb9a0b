/*
 * Maps one page of a restaurant's reviews: code and msg from BaseResult plus a list of reviews.
 * Each review has its revid and uid, the author's nickname and avatar URL, a grade, text and
 * creation time, a like count and flag, and a list of photo strings. Every scalar field is a
 * String, so numbers and flags need parsing or equals comparisons.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_DETAILREVIEW: a restaurant's reviews, by page. */
public class DetailReviewInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String revid;
        private String uid;
        private String nickname;
        private String headimgurl;
        private String grade;
        private String content;
        /** seconds since 1970 */
        private String create_time;
        private String like_count;
        private String is_like;
        /**
         * photos is returned as stored, with no copy, so editing that list changes the review.
         */
        private List<String> photos;

        public String getRevid() { return revid; }
        public void setRevid(String revid) { this.revid = revid; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getHeadimgurl() { return headimgurl; }
        public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
        public String getGrade() { return grade; }
        public void setGrade(String grade) { this.grade = grade; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getLike_count() { return like_count; }
        public void setLike_count(String like_count) { this.like_count = like_count; }
        public String getIs_like() { return is_like; }
        public void setIs_like(String is_like) { this.is_like = is_like; }
        public List<String> getPhotos() { return photos; }
        public void setPhotos(List<String> photos) { this.photos = photos; }
    }
}
