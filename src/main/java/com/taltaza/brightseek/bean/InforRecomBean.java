/*
 * Carries a response code and a list of comment entries. Each entry pairs a piece of content (id,
 * title, text, pic) with a comment on it (name, time, head image, text), plus a type, a reply name
 * and a reply text. All values are read-only Strings.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class InforRecomBean {
    private String code;
    private List<CmtinfoBean> cmtinfo;

    public String getCode() {
        return code;
    }

    public List<CmtinfoBean> getCmtinfo() {
        return cmtinfo;
    }

    /**
     * Separate from InforSameQBean.CmtinfoBean even though they share the first seven fields, so
     * entries of one cannot be put in a list of the other.
     */
    public static class CmtinfoBean {
        private String contentid;
        private String title;
        private String content;
        private String pic;
        private String cmtname;
        private String cmttime;
        private String cmtheadimg;
        private String cmtcontent;
        /**
         * A plain String with no checks here; how it relates to the reply fields is left to the
         * caller.
         */
        private String type;
        private String replyname;
        private String replycontent;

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

        public String getCmtname() {
            return cmtname;
        }

        public String getCmttime() {
            return cmttime;
        }

        public String getCmtheadimg() {
            return cmtheadimg;
        }

        public String getCmtcontent() {
            return cmtcontent;
        }

        public String getType() {
            return type;
        }

        public String getReplyname() {
            return replyname;
        }

        public String getReplycontent() {
            return replycontent;
        }
    }
}
