/*
 * Carries a response code and a list of ToplistBean entries. Each entry has an id, title, content,
 * picture, time and value, all Strings exposed through getters only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class AuditToolBean {
    private String code;
    private List<ToplistBean> toplist;

    public String getCode() {
        return code;
    }

    public List<ToplistBean> getToplist() {
        return toplist;
    }

    public static class ToplistBean {
        private String tid;
        private String title;
        private String content;
        private String pic;
        private String time;
        private String value;

        public String getTid() {
            return tid;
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

        public String getTime() {
            return time;
        }

        public String getValue() {
            return value;
        }
    }
}
