package com.zalredex.dscun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未上传的fake状态
 */
public class FakeFeedsDB {
    private Context mContext;
    private FakeFeedsHelper mHelper;

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "fake_feeds_db";
    private static final String FEEDS_TAB_NAME = "fake_feeds_tab";
    private static final String IMAGE_TAB_NAME = "feeds_image_tab";
    private static final String C_ID = "feeds_id";
    private static final String C_DATE = "insert_date";
    private static final String C_TEXT = "feeds_data";
    private static final String C_ERR = "feeds_err";

    private static final String C_IMG_ID = "image_id";
    private static final String C_IMG_URI = "image_uri";
    private static final String C_IMG_FEEDS_ID = C_ID;

    public void clean() {
        getDB().execSQL("DELETE FROM " + FEEDS_TAB_NAME);
        getDB().execSQL("DELETE FROM " + IMAGE_TAB_NAME);
    }

    public class FakeFeedsHelper extends SQLiteOpenHelper {
        public FakeFeedsHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS " + FEEDS_TAB_NAME + " (" + C_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + C_DATE + " TEXT, "
                    + C_ERR + " INTEGER, "
                    + C_TEXT + " TEXT)";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS " + IMAGE_TAB_NAME + " (" + C_IMG_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + C_IMG_URI + " TEXT, "
                    + C_IMG_FEEDS_ID + " TEXT)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + FEEDS_TAB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TAB_NAME);
                onCreate(db);
            }
        }
    }

    public FakeFeedsDB(Context context) {
        mContext = context;
    }

    public FakeFeedsDB open() {
        mHelper = new FakeFeedsHelper(mContext);
        return this;
    }

    private SQLiteDatabase getDB() {
        return mHelper.getWritableDatabase();
    }

    /**
     * 获得未上传的状态
     *
     * @return 未上传状态
     */
    public List<FakeFeeds> getFake() {
        ArrayList<FakeFeeds> all = new ArrayList<FakeFeeds>();
        String sql = "SELECT * FROM " + FEEDS_TAB_NAME + " ORDER BY " + C_ID + " DESC";
        Cursor c = getDB().rawQuery(sql, null);
        User user = User.getInstance();
        c.moveToNext();
        while (!c.isAfterLast()) {
            FakeFeeds fakeFeeds = new FakeFeeds();
            fakeFeeds.setId(c.getLong(c.getColumnIndex(C_ID)));
            fakeFeeds.setText(c.getString(c.getColumnIndex(C_TEXT)));
            fakeFeeds.setTime(c.getString(c.getColumnIndex(C_DATE)));
            fakeFeeds.setErrorCode(c.getInt(c.getColumnIndex(C_ERR)));
            fakeFeeds.setUser(user);

            fakeFeeds.setImage(getImageUri(c.getInt(c.getColumnIndex(C_ID))));
            all.add(fakeFeeds);

            c.moveToNext();
        }
        c.close();

        return all;
    }

    private List<Uri> getImageUri(long feedsId) {
        List<Uri> uris = new ArrayList<Uri>();

        String sql = "SELECT * FROM " + IMAGE_TAB_NAME + " WHERE " + C_IMG_FEEDS_ID + "=" + feedsId
                + " ORDER BY " + C_IMG_ID;
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToNext();
        while (!c.isAfterLast()) {
            String decodeUri = c.getString(c.getColumnIndex(C_IMG_URI));
            Uri uri = Uri.parse(decodeUri);
            uris.add(uri);

            c.moveToNext();
        }
        c.close();

        return uris;
    }

    public long add(FakeFeeds feeds) {
        if (feeds == null) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put(C_DATE, DateUtil.getSDate(feeds.getTime()));
        cv.put(C_TEXT, feeds.getText());
        cv.put(C_ERR, feeds.getErrorCode());

        long feedsId = getDB().insert(FEEDS_TAB_NAME, null, cv);
        addImage(feedsId, feeds);
        feeds.setId(feedsId);

        return feedsId;
    }

    public void updateErr(FakeFeeds fakes) {
        ContentValues cv = new ContentValues();
        cv.put(C_ERR, fakes.getErrorCode());
        getDB().update(FEEDS_TAB_NAME, cv, C_ID + "=" + fakes.getId(), null);
    }

    private void addImage(long feedsId, FakeFeeds feeds) {
        List<Uri> uris = feeds.getImage();
        for (Uri uri : uris) {
            ContentValues cv = new ContentValues();
            cv.put(C_IMG_URI, uri.toString());
            cv.put(C_IMG_FEEDS_ID, feedsId);
            getDB().insert(IMAGE_TAB_NAME, null, cv);
        }
    }

    /**
     * 获得fake对应的真实数据
     *
     * @param localId 对应的本地fake id
     * @param feedsId 上传成功后的收配id
     * @param uris    图片地址
     * @return 收配
     */
    public RealFeeds getReal(long localId, long feedsId, List<String> uris) {
        String sql = "SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_ID + "=" + localId;
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToFirst();

        RealFeeds feeds = new RealFeeds();
        feeds.setId(feedsId);
        feeds.setTime(c.getString(c.getColumnIndex(C_DATE)));
        feeds.setText(c.getString(c.getColumnIndex(C_TEXT)));
        feeds.setImage(uris);
        feeds.setComment(new ArrayList<>());
        feeds.setUpdateTime(DateUtil.getServerTime());

        c.close();
        return feeds;
    }

    /**
     * 删除fake状态及其图片
     *
     * @param localId 对应的fake id(本地)
     */
    public void del(long localId) {
        getDB().execSQL("DELETE FROM " + FEEDS_TAB_NAME + " WHERE " + C_ID + "=" + localId);
        getDB().execSQL("DELETE FROM " + IMAGE_TAB_NAME + " WHERE " + C_IMG_FEEDS_ID + "=" + localId);
    }

    public void close() {
        mHelper.close();
    }

}
