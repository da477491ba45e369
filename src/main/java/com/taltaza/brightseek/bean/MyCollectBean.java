/*
 * Carries a code and a list of collect entries with content id, title, content, pic, nickname,
 * head image and time, all read-only Strings.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class MyCollectBean {
    private String code;
    private List<CollectinfoBean> collectinfo;

    public String getCode() {
        return code;
    }

    public List<CollectinfoBean> getCollectinfo() {
        return collectinfo;
    }

    /**
     * Same seven fields as InforLikeBean.LikeinfoBean but a distinct type, so entries from one
     * list cannot be put in the other.
     */
    public static class CollectinfoBean {
        private String contentid;
        private String title;
        private String content;
        private String pic;
        private String nickname;
        private String headimg;
        private String time;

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

        public String getHeadimg() {
            return headimg;
        }

        public String getTime() {
            return time;
        }
    }
}
