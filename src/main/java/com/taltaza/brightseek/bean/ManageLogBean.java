/*
 * Carries a response code and a list of log entries, each with a time, content and state String,
 * exposed read-only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class ManageLogBean {
    private String code;
    private List<AdminlogBean> adminlog;

    public String getCode() {
        return code;
    }

    public List<AdminlogBean> getAdminlog() {
        return adminlog;
    }

    public static class AdminlogBean {
        private String time;
        private String content;
        /**
         * A raw String; no set of allowed values is enforced here.
         */
        private String state;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getState() {
            return state;
        }
    }
}
