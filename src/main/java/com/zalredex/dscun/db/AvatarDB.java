/*
 * Keeps a SQLite table of user id to avatar string and loads it into an in-memory LruCache. `open`
 * must be called first, since `set`, `get` and `clean` all go through the helper it creates.
 * Because user_id is the primary key, each user has at most one stored avatar.
 */
package com.zalredex.dscun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LruCache;

/**
 * avatar_db
 * user_id (long) + user_avatar (String)
 * find by user_id in O(1), order by user_id
 */

public class AvatarDB {
    public static final int DB_VERSION = 1;
    public static final String AVATAR_TAB = "avatar_tab";
    public static final String DB_NAME = "avatar_db";
    public static final String C_USER_ID = "user_id";
    public static final String C_AVATAR = "user_avatar";


    private Context mContext;
    private AvatarHelper mHelper;

    public AvatarDB(Context context) {
        mContext = context;
    }

    public AvatarDB open() {
        mHelper = new AvatarHelper(mContext);
        return this;
    }

    private SQLiteDatabase getDB() {
        return mHelper.getWritableDatabase();
    }

    public void set(Long userID, String avatar) {
        ContentValues cv = new ContentValues();
        cv.put(C_USER_ID, userID);
        cv.put(C_AVATAR, avatar);

        // `replace` inserts or replaces. Since user_id is the INTEGER PRIMARY KEY, a second `set`
        // for the same id overwrites the avatar instead of adding a row.
        getDB().replace(AVATAR_TAB, null, cv);
    }

    /**
     * Rows are put in ascending id order, so when there are more rows than `cache_size`, the cache
     * evicts the lowest ids first. For example, ids 1 to 5 with size 3 leave 3, 4 and 5. Each
     * entry counts as 1 toward the size, and `LruCache` rejects a size of 0 or less.
     */
    public LruCache<Long, String> get(int cache_size) {
        //初始化
        LruCache<Long, String> cache = new LruCache<Long, String>(cache_size);

        String sql = "SELECT * FROM " + AVATAR_TAB + " ORDER BY " + C_USER_ID;
        Cursor c = getDB().rawQuery(sql, null);
        // On an empty table, `moveToFirst` fails and `isAfterLast` is already true, so the loop is
        // skipped and an empty cache is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Long userID = c.getLong(c.getColumnIndex(C_USER_ID));
            String avatar = c.getString(c.getColumnIndex(C_AVATAR));

            cache.put(userID, avatar);
            c.moveToNext();
        }
        c.close();

        return cache;
    }

    public void clean() {
        getDB().execSQL("DELETE FROM " + AVATAR_TAB);
    }


    public class AvatarHelper extends SQLiteOpenHelper {
        public AvatarHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS " + AVATAR_TAB + " ("
                    + C_USER_ID + " INTEGER PRIMARY KEY, "
                    + C_AVATAR + " TEXT)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + AVATAR_TAB);
                onCreate(db);
            }
        }
    }
}
