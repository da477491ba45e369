/*
 * Carries a profile page response: a code, a uuid, an order String, one user record, and lists of
 * GrpinfoBean and NewsBean entries. The user record adds bgimg and follow to the fields of
 * MineFragmentBean.UserinfoBean but is a separate type. All values are read-only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class PersonCircleBean {
    private String code;
    /**
     * A top-level uuid separate from userinfo's sendUid; nothing here checks that the two match.
     */
    private String uuid;
    private String order;
    private UserinfoBean userinfo;
    private List<GrpinfoBean> grpinfo;
    private List<NewsBean> news;

    public String getCode() {
        return code;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOrder() {
        return order;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public List<GrpinfoBean> getGrpinfo() {
        return grpinfo;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public static class UserinfoBean {
        private String sendUid;
        private String nickname;
        private String headimg;
        private String bgimg;
        private String intro;
        /**
         * Counts are Strings and must be parsed before arithmetic.
         */
        private String followNum;
        private String fansNum;
        private String collectNum;
        private String likeNum;
        /**
         * A String without a setter, unlike the follow field in FansListBean's entry.
         */
        private String follow;

        public String getSendUid() {
            return sendUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getBgimg() {
            return bgimg;
        }

        public String getIntro() {
            return intro;
        }

        public String getFollowNum() {
            return followNum;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getCollectNum() {
            return collectNum;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public String getFollow() {
            return follow;
        }
    }
}
