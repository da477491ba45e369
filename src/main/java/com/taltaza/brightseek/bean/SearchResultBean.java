/*
 * Carries a code plus two result lists, GrpinfoBean entries and NewsBean items, both read-only and
 * null unless filled.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class SearchResultBean {
    private String code;
    private List<GrpinfoBean> grpinfo;
    private List<NewsBean> news;

    public String getCode() {
        return code;
    }

    public List<GrpinfoBean> getGrpinfo() {
        return grpinfo;
    }

    public List<NewsBean> getNews() {
        return news;
    }
}
