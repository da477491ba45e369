/*
 * Carries a code and one cate record with nickname, title, content and picurl. Unlike in
 * HotTabBean and MoreTabBean, cate here is a single object, not a list, and its CateBean has
 * different fields.
 */
package com.taltaza.brightseek.bean;

public class ReportBean {
    private String code;
    private CateBean cate;

    public String getCode() {
        return code;
    }

    public CateBean getCate() {
        return cate;
    }

    public static class CateBean {
        private String nickname;
        private String title;
        private String content;
        private String picurl;

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
