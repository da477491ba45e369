/*
 * Carries a response code and a list of like entries. Each entry has a content id, title, content,
 * pic, nickname, time and headimg, all Strings exposed through getters only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class InforLikeBean {
    private String code;
    private List<LikeinfoBean> likeinfo;

    public String getCode() {
        return code;
    }

    public List<LikeinfoBean> getLikeinfo() {
        return likeinfo;
    }

    public static class LikeinfoBean {
        private String contentid;
        private String title;
        private String content;
        private String pic;
        private String nickname;
        /**
         * Kept as a raw String; any date formatting or ordering is up to the caller.
         */
        private String time;
        private String headimg;

        public String getContentid() {
            return contentid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTime() {
            return time;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
