/*
 * Carries a code and a list of examine entries. Each entry has two ids (zid, nid), title, content,
 * pic, status, upload time and reason, all read-only Strings.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class MyAuditBean {
    private String code;
    private List<ExamineinfoBean> examineinfo;

    public String getCode() {
        return code;
    }

    public List<ExamineinfoBean> getExamineinfo() {
        return examineinfo;
    }

    public static class ExamineinfoBean {
        private String zid;
        private String nid;
        private String title;
        private String content;
        private String pic;
        /**
         * status and reason are free Strings; nothing here ties a reason to a particular status.
         */
        private String status;
        private String uoloadtime;
        private String reason;

        public String getZid() {
            return zid;
        }

        public String getNid() {
            return nid;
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

        public String getStatus() {
            return status;
        }

        public String getUoloadtime() {
            return uoloadtime;
        }

        public String getReason() {
            return reason;
        }
    }
}
