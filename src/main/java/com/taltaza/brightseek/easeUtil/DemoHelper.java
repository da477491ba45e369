/*
 * Process-wide holder for the current chat user. A lazily created singleton keeps an optional
 * user-name override that falls back to the EMClient login, and it also hands out one lazily
 * created UserProfileManager.
 */
package com.taltaza.brightseek.easeUtil;

import com.hyphenate.chat.EMClient;

/**
 * 环信辅助类:当前登录的用户和用户资料管理.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private String username;
    private UserProfileManager userProManager;

    private DemoHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void setCurrentUserName(String username) {
        this.username = username;
    }

    /**
     * 当前用户名,没设置过时取环信当前登录的用户.
     */
    public String getCurrentUserName() {
        return username != null ? username : EMClient.getInstance().getCurrentUser();
    }

    public UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }
}
