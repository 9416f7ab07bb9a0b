/*
 * Maps the message overview answer: code and msg from BaseResult plus groups. Each group has a
 * type, a title and a nested LastBean with the newest message's content and time.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;

/** Answer of URL_MESSAGEINFO: the user's message groups, one per type, with the last message. */
public class MessageListInfo extends BaseResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }

    public static class ResultBean implements Serializable {
        private String type;
        private String title;
        private LastBean last;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public LastBean getLast() { return last; }
        public void setLast(LastBean last) { this.last = last; }

        /**
         * Keeps only content and time, with no mid or headimgurl, so the full message cannot be
         * read from the group alone.
         */
        public static class LastBean implements Serializable {
            private String content;
            /** seconds since 1970 */
            private String time;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getTime() { return time; }
            public void setTime(String time) { this.time = time; }
        }
    }
}
