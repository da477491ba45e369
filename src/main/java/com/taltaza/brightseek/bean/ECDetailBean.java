/*
 * Models a post detail response: the post as a NewsBean, similar posts, two lists of LikeinfoBean
 * (likeinfo and cmninfo), and the comments. Each CmtinfoBean carries author details, time, text, a
 * like count, a reply count, and a list of ReplyBean entries with nickname and text. likeNum is
 * the only field with a setter, so a like changed on screen can be written back into the loaded
 * comment.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class ECDetailBean {
    private String code;
    private NewsBean news;
    private List<SysSimilarBean> sysSimilar;
    private List<LikeinfoBean> likeinfo;
    /**
     * cmninfo reuses LikeinfoBean as its element type, so both lists are read the same way.
     */
    private List<LikeinfoBean> cmninfo;
    private List<CmtinfoBean> cmtinfo;

    public String getCode() {
        return code;
    }

    public NewsBean getNews() {
        return news;
    }

    public List<SysSimilarBean> getSysSimilar() {
        return sysSimilar;
    }

    public List<LikeinfoBean> getLikeinfo() {
        return likeinfo;
    }

    public List<LikeinfoBean> getCmninfo() {
        return cmninfo;
    }

    public List<CmtinfoBean> getCmtinfo() {
        return cmtinfo;
    }

    public static class SysSimilarBean {
        private String nid;
        private String content;
        private String gname;
        private String pic;

        public String getNid() {
            return nid;
        }

        public String getContent() {
            return content;
        }

        public String getGname() {
            return gname;
        }

        public String getPic() {
            return pic;
        }
    }

    public static class CmtinfoBean {
        private String cid;
        private String uid;
        private String nickname;
        private String headimg;
        private String time;
        private String content;
        private String likeNum;
        /**
         * cmnum is its own field and is not computed from the reply list.
         */
        private String cmnum;
        private List<ReplyBean> reply;

        public String getCid() {
            return cid;
        }

        public String getUid() {
            return uid;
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

        public String getContent() {
            return content;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public String getCmnum() {
            return cmnum;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public static class ReplyBean {
            private String nickname;
            private String content;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
