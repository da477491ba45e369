/*
 * Read-only holder for a comment and its replies: the top comment's author image, time, name and
 * text, plus a list of RpyinfoBean entries. Within each reply, only likeNum has a setter, so it is
 * the one value a screen can change after loading.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class AllReplyBean {
    private String code;
    private String cmtheadimg;
    private String cmttime;
    private String cmtname;
    private String cmtcontent;
    private List<RpyinfoBean> rpyinfo;

    public String getCode() {
        return code;
    }

    public String getCmtheadimg() {
        return cmtheadimg;
    }

    public String getCmttime() {
        return cmttime;
    }

    public String getCmtname() {
        return cmtname;
    }

    public String getCmtcontent() {
        return cmtcontent;
    }

    public List<RpyinfoBean> getRpyinfo() {
        return rpyinfo;
    }

    public static class RpyinfoBean {
        private String cid;
        private String headimg;
        private String nickname;
        private String content;
        private String time;
        /**
         * The like count is a String, so a caller that increments it must parse the text and write
         * the result back through setLikeNum.
         */
        private String likeNum;

        public String getCid() {
            return cid;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }
    }
}
