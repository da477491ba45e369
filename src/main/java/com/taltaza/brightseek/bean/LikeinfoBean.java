/*
 * Holds a head image, nickname and time as read-only Strings, separate from the nested likeinfo
 * type in InforLikeBean.
 */
package com.taltaza.brightseek.bean;

public class LikeinfoBean {
    private String headimg;
    private String nickname;
    private String time;

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }
}
