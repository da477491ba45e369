/*
 * Stores user id, nickname and avatar rows in a local SQLite table through one lazily created,
 * process-wide instance. Every public instance method is synchronized on that instance, so reads,
 * writes and closing from different threads run one at a time. MyApplication.applicationContext
 * must be set before the first getInstance call, because the helper is built from it then.
 */
package com.taltaza.brightseek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltaza.brightseek.MyApplication;
import com.taltaza.brightseek.cache.UserCacheManager;

/**
 * 环信辅助类的本地数据库:用户 id、昵称、头像.
 */
public class DemoDBManager {

    private static final String DB_NAME = "demo_users.db";
    private static final String TABLE_USERS = "users";
    private static final String COLUMN_ID = "user_id";
    private static final String COLUMN_NICK = "nick";
    private static final String COLUMN_AVATAR = "avatar";

    private static DemoDBManager instance;

    private DbOpenHelper dbHelper;

    private DemoDBManager() {
        dbHelper = new DbOpenHelper(MyApplication.applicationContext);
    }

    /**
     * Lazy initialization under the class lock, so concurrent first calls still create only one
     * instance.
     */
    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    public synchronized boolean saveUser(String userId, String nick, String avatar) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, userId);
        values.put(COLUMN_NICK, nick);
        values.put(COLUMN_AVATAR, avatar);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE removes any existing row with the same user_id before inserting, so
        // saving an id twice keeps only the latest values. The insert returns -1 on error, which
        // becomes false.
        return db.insertWithOnConflict(TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized UserCacheManager.UserCache getUser(String userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USERS, new String[]{COLUMN_NICK, COLUMN_AVATAR},
                COLUMN_ID + " = ?", new String[]{userId}, null, null, null);
        try {
            // user_id is the primary key, so at most one row matches; with no match, null is
            // returned.
            if (cursor.moveToFirst()) {
                // Column indexes follow the projection order above: 0 is nick, 1 is avatar.
                return new UserCacheManager.UserCache(userId, cursor.getString(0), cursor.getString(1));
            }
            return null;
        } finally {
            // Runs on both return paths and on exceptions, so the cursor never stays open.
            cursor.close();
        }
    }

    /**
     * 关闭数据库,之后再用时会重新打开.
     */
    public synchronized void closeDB() {
        // Takes the same lock as saveUser and getUser, so it cannot close the database in the
        // middle of one of them.
        dbHelper.close();
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file does not exist yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USERS + " ("
                    + COLUMN_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NICK + " TEXT, "
                    + COLUMN_AVATAR + " TEXT)");
        }

        /**
         * Empty, so raising the version number leaves the existing table and rows as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
