/*
 * Models a circle's introduction: basic group info, its category names, its managers and its
 * related groups, each as a nested bean. No class here has setters, so the data is only read after
 * it has been filled.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class CircleIntroBean {
    private String code;
    private GroupinfoBean groupinfo;
    private List<GroupclassBean> groupclass;
    private List<ManagerBean> manager;
    private List<RelegroupBean> relegroup;

    public String getCode() {
        return code;
    }

    public GroupinfoBean getGroupinfo() {
        return groupinfo;
    }

    public List<GroupclassBean> getGroupclass() {
        return groupclass;
    }

    public List<ManagerBean> getManager() {
        return manager;
    }

    public List<RelegroupBean> getRelegroup() {
        return relegroup;
    }

    public static class GroupinfoBean {
        private String pic;
        private String gname;
        private String people;
        private String publish;
        private String intro;

        public String getPic() {
            return pic;
        }

        public String getGname() {
            return gname;
        }

        public String getPeople() {
            return people;
        }

        public String getPublish() {
            return publish;
        }

        public String getIntro() {
            return intro;
        }
    }

    /**
     * Holds a single name, one entry per category in groupclass.
     */
    public static class GroupclassBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ManagerBean {
        private String uid;
        private String nickname;
        private String headimg;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }
    }

    /**
     * Related groups carry only an id, a name and a picture.
     */
    public static class RelegroupBean {
        private String gid;
        private String gname;
        private String pic;

        public String getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }

        public String getPic() {
            return pic;
        }
    }
}
