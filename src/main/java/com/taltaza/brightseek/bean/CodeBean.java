/*
 * Pairs a response code with a verify String, both read-only.
 */
package com.taltaza.brightseek.bean;

public class CodeBean {
    private String code;
    private String verify;

    public String getCode() {
        return code;
    }

    public String getVerify() {
        return verify;
    }
}
