/*
 * Same shape as HotTabBean: a code and a list of cid and name pairs. Its CateBean is a separate
 * type from HotTabBean's.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class MoreTabBean {
    private String code;
    private List<CateBean> cate;

    public String getCode() {
        return code;
    }

    public List<CateBean> getCate() {
        return cate;
    }

    public static class CateBean {
        private String cid;
        private String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }
    }
}
