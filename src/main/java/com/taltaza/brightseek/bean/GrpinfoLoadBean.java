/*
 * Wraps a response code and a list of GrpinfoBean entries, exposed through getters only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class GrpinfoLoadBean {
    private String code;
    private List<GrpinfoBean> grpinfo;

    public String getCode() {
        return code;
    }

    public List<GrpinfoBean> getGrpinfo() {
        return grpinfo;
    }
}
