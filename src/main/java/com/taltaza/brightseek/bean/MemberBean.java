/*
 * Describes a member listing: a code, two count Strings, one admin entry, and separate manager and
 * people lists. The three nested entry classes have the same fields but are distinct types, so
 * moving an entry between lists means copying it.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class MemberBean {
    private String code;
    /**
     * Counts arrive as Strings and are not checked against the list sizes; parse them before doing
     * arithmetic.
     */
    private String managerNum;
    private String peopleNum;
    /**
     * A single entry, unlike manager and people, which are lists.
     */
    private AdminBean admin;
    private List<ManagerBean> manager;
    private List<PeopleBean> people;

    public String getCode() {
        return code;
    }

    public String getManagerNum() {
        return managerNum;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public AdminBean getAdmin() {
        return admin;
    }

    public List<ManagerBean> getManager() {
        return manager;
    }

    public List<PeopleBean> getPeople() {
        return people;
    }

    public static class AdminBean {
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

    public static class PeopleBean {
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
}
