/*
 * Carries a code and a single newstop record with nickname, head image, intro, money, value and
 * top_revenue, all read-only Strings.
 */
package com.taltaza.brightseek.bean;

public class MyWalletBean {
    private String code;
    private NewstopBean newstop;

    public String getCode() {
        return code;
    }

    public NewstopBean getNewstop() {
        return newstop;
    }

    public static class NewstopBean {
        private String nickname;
        private String headimg;
        private String intro;
        /**
         * money, value and top_revenue are Strings and must be parsed before any arithmetic; the
         * getter keeps the snake_case name getTop_revenue.
         */
        private String money;
        private String value;
        private String top_revenue;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getIntro() {
            return intro;
        }

        public String getMoney() {
            return money;
        }

        public String getValue() {
            return value;
        }

        public String getTop_revenue() {
            return top_revenue;
        }
    }
}
