/*
 * Carries a code and a list of location entries, each a name and value String pair, read-only.
 */
package com.taltaza.brightseek.bean;

import java.util.List;

public class ProvinceBean {
    private String code;
    private List<LocationBean> location;

    public String getCode() {
        return code;
    }

    public List<LocationBean> getLocation() {
        return location;
    }

    public static class LocationBean {
        private String name;
        /**
         * Kept as a String; any numeric use needs parsing.
         */
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
