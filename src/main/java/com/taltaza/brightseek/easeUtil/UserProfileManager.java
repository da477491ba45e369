/*
 * Thin adapter that routes current-user profile changes to UserCacheManager.
 */
package com.taltaza.brightseek.easeUtil;

import com.taltaza.brightseek.cache.UserCacheManager;

/**
 * 当前用户的资料,保存在 UserCacheManager 里.
 */
public class UserProfileManager {

    /**
     * 取当前用户的资料.资料的网络存储在这里没有,登录时存进 UserCacheManager 的那条就是它,无需再取.
     */
    public void asyncGetCurrentUserInfo() {
    }

    public boolean setCurrentUserAvatar(String avatar) {
        // Returns whatever UserCacheManager reports for the avatar update.
        return UserCacheManager.updateMyAvatar(avatar);
    }
}
