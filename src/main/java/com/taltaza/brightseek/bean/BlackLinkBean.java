/*
 * Holds a response code and a list of blacklist entries. Each entry exposes a user id, nickname,
 * intro and head image as read-only Strings.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class BlackLinkBean {
    private String code;
    private List<BlacklistBean> blacklist;

    public String getCode() {
        return code;
    }

    public List<BlacklistBean> getBlacklist() {
        return blacklist;
    }

    public static class BlacklistBean {
        private String uid;
        private String nickname;
        private String intro;
        private String headimg;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntro() {
            return intro;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
