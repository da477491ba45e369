/*
 * Keeps a nickname and avatar per user id by delegating to the DemoDBManager singleton. get
 * returns null for an unknown id, and save returns whether the row was written. The update methods
 * read the current user's row first, so changing one field keeps the other.
 */
package com.taltaza.brightseek.cache;

import com.taltaza.brightseek.db.DemoDBManager;
import com.taltaza.brightseek.easeUtil.DemoHelper;

/**
 * 环信用户的昵称和头像缓存,存在 DemoDBManager 的数据库里.
 */
public class UserCacheManager {

    /**
     * An immutable snapshot of one stored row; nick or avatarUrl may be null if null was saved.
     */
    public static class UserCache {
        public final String userId;
        public final String nick;
        public final String avatarUrl;

        public UserCache(String userId, String nick, String avatarUrl) {
            this.userId = userId;
            this.nick = nick;
            this.avatarUrl = avatarUrl;
        }
    }

    public static boolean save(String userId, String nick, String avatarUrl) {
        return DemoDBManager.getInstance().saveUser(userId, nick, avatarUrl);
    }

    public static UserCache get(String userId) {
        return DemoDBManager.getInstance().getUser(userId);
    }

    /**
     * 更新当前登录用户的昵称.
     */
    public static boolean updateMyNick(String nick) {
        String userId = DemoHelper.getInstance().getCurrentUserName();
        UserCache cache = get(userId);
        // With no row yet, the avatar is stored as an empty string instead of null, so a first
        // nick change for a new id saves the id, the nick and an empty avatar.
        return save(userId, nick, cache == null ? "" : cache.avatarUrl);
    }

    /**
     * 更新当前登录用户的头像.
     */
    public static boolean updateMyAvatar(String avatarUrl) {
        String userId = DemoHelper.getInstance().getCurrentUserName();
        UserCache cache = get(userId);
        // Mirrors updateMyNick: it keeps the stored nick, or an empty string when the user has no
        // row yet.
        return save(userId, cache == null ? "" : cache.nick, avatarUrl);
    }
}
