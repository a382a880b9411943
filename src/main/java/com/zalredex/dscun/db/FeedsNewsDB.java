package com.zalredex.dscun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalredex.dscun.bean.feeds.News;
import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收配的消息
 */
public class FeedsNewsDB {
    private Context mContext;
    private SQLiteOpenHelper mHelper;

    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "feed_news_db";
    private static final String NEWS_TAB_NAME = "feed_news_tab";

    private static final String C_FEEDS_ID = "feeds_id";
    private static final String C_USER_ID = "user_id";
    private static final String C_FEEDS_USER_ID = "feeds_user_id";
    private static final String C_NAME = "name";
    private static final String C_SEX = "sex";
    private static final String C_TIME = "time";
    private static final String C_TYPE = "type";
    private static final String C_LIKE = "like";
    private static final String C_COMMENT = "comment";

    public FeedsNewsDB(Context context) {
        mContext = context;
    }

    public FeedsNewsDB open() {
        mHelper = new FeedNewsHelper(mContext);
        return this;
    }

    public SQLiteDatabase getDB() {
        return mHelper.getWritableDatabase();
    }

    public void add(List<News> items) {
        for (News item : items) {
            add(item);
        }
    }

    public void add(News item) {
        if (item == null) {
            return;
        }
        if (!have(item)) {
            ContentValues values = new ContentValues();
            values.put(C_FEEDS_ID, item.getFeedID());
            values.put(C_USER_ID, item.getUserID());
            values.put(C_NAME, item.getName());
            values.put(C_SEX, item.getSex());
            values.put(C_TIME, item.getTime());
            values.put(C_TYPE, item.getType());
            values.put(C_LIKE, item.isLike());
            values.put(C_COMMENT, item.getComment());
            values.put(C_FEEDS_USER_ID, item.getFeedUserID());
            getDB().insert(NEWS_TAB_NAME, null, values);
        }
    }

    private boolean have(News item) {
        String sql = "";
        String[] args = null;
        switch (item.getType()) {
            case News.TYPE_LIKE:
                sql = "SELECT COUNT(*) FROM " + NEWS_TAB_NAME + " WHERE " + C_FEEDS_ID + "=" + item.getFeedID()
                        + " AND " + C_USER_ID + "=" + item.getUserID()
                        + " AND " + C_TYPE + "=1";
                break;
            default:
                sql = "SELECT COUNT(*) FROM " + NEWS_TAB_NAME + " WHERE " + C_FEEDS_ID + "=" + item.getFeedID()
                        + " AND " + C_USER_ID + "=" + item.getUserID()
                        + " AND " + C_TIME + "=?"
                        + " AND " + C_TYPE + "=" + item.getType();
                args = new String[]{String.valueOf(item.getTime())};
                break;
        }

        long number = DatabaseUtils.longForQuery(getDB(), sql, args);
        return number != 0;
    }

    /**
     * 删除消息
     *
     * @param item 消息
     */
    public void delete(News item) {
        String sql = "";
        Object[] args = new Object[0];
        switch (item.getType()) {
            case News.TYPE_LIKE:
                sql = "DELETE FROM " + NEWS_TAB_NAME + " WHERE " + C_FEEDS_ID + "=" + item.getFeedID()
                        + " AND " + C_USER_ID + "=" + item.getUserID()
                        + " AND " + C_TYPE + "=1";
                break;
            default:
                sql = "DELETE FROM " + NEWS_TAB_NAME + " WHERE " + C_FEEDS_ID + "=" + item.getFeedID()
                        + " AND " + C_USER_ID + "=" + item.getUserID()
                        + " AND " + C_TIME + "=?"
                        + " AND " + C_TYPE + "=" + item.getType();
                args = new Object[]{String.valueOf(item.getTime())};
                break;
        }
        getDB().execSQL(sql, args);
    }

    /**
     * 获得未读状态的数目
     *
     * @param lastTime 上次消息阅读记录的时间
     * @return 未读消息条数
     */
    public int getNum(Date lastTime) {
        String sql = "SELECT COUNT(*) FROM " + NEWS_TAB_NAME + " WHERE " + C_TIME + ">'" + DateUtil.getSDate(lastTime) + "'";
        return (int) DatabaseUtils.longForQuery(getDB(), sql, null);
    }

    /**
     * 获得消息
     *
     * @param lastTime 只获取早于该时间的消息, 为空时获取所有的信息
     * @param num      数目
     * @return 消息记录
     */
    public List<News> get(Date lastTime, int num) {
        String where = "";
        if (lastTime != null) {
            where = " WHERE " + C_TIME + " < '" + DateUtil.getSDate(lastTime) + "'";
        }

        String sql = "SELECT * FROM " + NEWS_TAB_NAME + where + " ORDER BY " + C_TIME + " DESC " + " LIMIT " + num;
        Cursor c = getDB().rawQuery(sql, null);

        List<News> feedsNews = collect(c);
        c.close();
        return feedsNews;
    }

    private List<News> collect(Cursor c) {
        List<News> items = new ArrayList<News>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            long feedsID = c.getLong(c.getColumnIndex(C_FEEDS_ID));
            long userID = c.getLong(c.getColumnIndex(C_USER_ID));
            String name = c.getString(c.getColumnIndex(C_NAME));
            String sex = c.getString(c.getColumnIndex(C_SEX));
            String time = c.getString(c.getColumnIndex(C_TIME));
            long feedUserID = c.getLong(c.getColumnIndex(C_FEEDS_USER_ID));

            int type = c.getInt(c.getColumnIndex(C_TYPE));
            News item;
            switch (type) {
                case News.TYPE_LIKE:
                    boolean like = c.getInt(c.getColumnIndex(C_LIKE)) != 0;
                    item = new News(feedsID, userID, name, sex, time, like, feedUserID);
                    break;
                case News.TYPE_COMMENT:
                    String comment = c.getString(c.getColumnIndex(C_COMMENT));
                    item = new News(feedsID, userID, name, sex, time, comment, feedUserID);
                    break;
                default:
                    item = new News(feedsID, userID, name, sex, time, feedUserID);
                    break;
            }
            items.add(item);

            c.moveToNext();
        }

        c.close();
        return items;
    }

    /**
     * 清空消息
     */
    public void clean() {
        getDB().execSQL("DELETE FROM " + NEWS_TAB_NAME);
    }

    public void close() {
        mHelper.close();
    }

    private class FeedNewsHelper extends SQLiteOpenHelper {
        public FeedNewsHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE table IF NOT EXISTS " + NEWS_TAB_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + C_FEEDS_ID + " INTEGER, " + C_USER_ID + " INTEGER, "
                    + C_NAME + " TEXT, " + C_SEX + " TEXT, "
                    + C_TIME + " TEXT, "
                    + C_TYPE + " INTEGER, " + C_LIKE + " INTEGER, " + C_COMMENT + " TEXT, " + C_FEEDS_USER_ID + " INTEGER)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + NEWS_TAB_NAME + ";");
                onCreate(db);
            }
        }
    }
}
