/*
 * Wraps a feed response with a code, an order String and a list of NewsBean items, all read-only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class FindFragmentBean {
    private String code;
    private String order;
    private List<NewsBean> news;

    public String getCode() {
        return code;
    }

    public String getOrder() {
        return order;
    }

    public List<NewsBean> getNews() {
        return news;
    }
}
