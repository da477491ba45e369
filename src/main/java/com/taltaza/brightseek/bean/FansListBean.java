/*
 * Holds a fan list response: a code, an ishost value and a list of user entries, each with uid,
 * nickname, head image, intro and follow Strings. Only an entry's follow value can change after
 * the object is filled.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class FansListBean {
    private String code;
    private String ishost;
    /**
     * Nothing in this class assigns it, so it is null unless filled from outside; check before
     * iterating.
     */
    private List<UserinfoBean> userinfo;

    public String getCode() {
        return code;
    }

    public String getIshost() {
        return ishost;
    }

    public List<UserinfoBean> getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String uid;
        private String nickname;
        private String headimg;
        private String intro;
        private String follow;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getIntro() {
            return intro;
        }

        public String getFollow() {
            return follow;
        }

        /**
         * The only setter in the file; it changes one entry's follow value in place.
         */
        public void setFollow(String follow) {
            this.follow = follow;
        }
    }
}
