/*
 * Holds a code and a message plus weblink, lid, cid, gid, imgurl and value Strings. Nothing here
 * requires any of them, so a field missing from the filled data stays null and callers should
 * check before use.
 */
package com.taltaza.brightseek.bean;

public class ResponseBean {
    private String code;
    private String message;
    private String weblink;
    private String lid;
    private String cid;
    private String gid;
    private String imgurl;
    private String value;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getWeblink() {
        return weblink;
    }

    public String getLid() {
        return lid;
    }

    public String getCid() {
        return cid;
    }

    public String getGid() {
        return gid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getValue() {
        return value;
    }
}
