/*
 * Models the circle home response: a code, an order value, banner images with links, hot groups, a
 * news list, and the user's group counts. Only UserinfoBean has setters, so its three counts are
 * the values that can be updated in place after loading.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class CircleFragmentBean {
    private String code;
    private String order;
    private List<BannerBean> banner;
    private List<HotGroupBean> hotGroup;
    private List<NewsBean> news;
    private UserinfoBean userinfo;

    public String getCode() {
        return code;
    }

    public String getOrder() {
        return order;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<HotGroupBean> getHotGroup() {
        return hotGroup;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class BannerBean {
        private String url;
        private String link;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }

    public static class HotGroupBean {
        private String gid;
        private String name;
        private String url;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class UserinfoBean {
        /**
         * The counts are Strings, so changing one means parsing it, adjusting it, and writing the
         * text back through its setter.
         */
        private String createGroupNum;
        private String joinGroupNum;
        private String manageGroupNum;

        public String getCreateGroupNum() {
            return createGroupNum;
        }

        public void setCreateGroupNum(String createGroupNum) {
            this.createGroupNum = createGroupNum;
        }

        public String getJoinGroupNum() {
            return joinGroupNum;
        }

        public void setJoinGroupNum(String joinGroupNum) {
            this.joinGroupNum = joinGroupNum;
        }

        public String getManageGroupNum() {
            return manageGroupNum;
        }

        public void setManageGroupNum(String manageGroupNum) {
            this.manageGroupNum = manageGroupNum;
        }
    }
}
