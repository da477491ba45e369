/*
 * Carries a login response: a code, a user token String and one nested user record. The record
 * holds uuid, password, location, nickname, phone, intro, sex, head image URL and birthday. All
 * values are Strings read through getters, and nothing here validates or converts them.
 */
package com.taltaza.brightseek.bean;

public class LoginBean {
    private String code;
    private String userToken;
    /**
     * A single object, not a list; it is null unless filled from outside, so check it before
     * reading its fields.
     */
    private UserinfoBean userinfo;

    public String getCode() {
        return code;
    }

    public String getUserToken() {
        return userToken;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String uuid;
        private String password;
        private String location;
        private String nickname;
        private String phone;
        private String intro;
        private String sex;
        private String headimgurl;
        /**
         * Kept as a String with no date parsing.
         */
        private String birthday;

        public String getUuid() {
            return uuid;
        }

        public String getPassword() {
            return password;
        }

        public String getLocation() {
            return location;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getIntro() {
            return intro;
        }

        public String getSex() {
            return sex;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
