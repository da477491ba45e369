/*
 * Carries a code and one user record with a sendUid, nickname, head image, intro and four counts
 * (fans, follow, collect, like), all read-only Strings.
 */
package com.taltaza.brightseek.bean;

public class MineFragmentBean {
    private String code;
    private UserinfoBean userinfo;

    public String getCode() {
        return code;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * Has the fields of PersonCircleBean.UserinfoBean except bgimg and follow, but it is a
     * separate type.
     */
    public static class UserinfoBean {
        private String sendUid;
        private String nickname;
        private String headimg;
        private String intro;
        /**
         * The four counts are Strings; callers must parse them before arithmetic and handle null
         * or non-numeric values.
         */
        private String fansNum;
        private String followNum;
        private String collectNum;
        private String likeNum;

        public String getSendUid() {
            return sendUid;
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

        public String getFansNum() {
            return fansNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getCollectNum() {
            return collectNum;
        }

        public String getLikeNum() {
            return likeNum;
        }
    }
}
