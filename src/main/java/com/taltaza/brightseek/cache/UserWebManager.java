/*
 * Both methods only write to the local cache through UserCacheManager.save and discard its boolean
 * result, so callers learn nothing of the outcome.
 */
package com.taltaza.brightseek.cache;

/**
 * 用户资料的网络存储,这里落在本地缓存.
 */
public class UserWebManager {

    public static void createUser(String userId, String nickName, String avatarUrl) {
        UserCacheManager.save(userId, nickName, avatarUrl);
    }

    public static void saveInfo(String username, String nickName, String avatarUrl) {
        UserCacheManager.save(username, nickName, avatarUrl);
    }
}
