/*
 * Stores friends and their chat messages in two SQLite tables. Friends are keyed by user id. Each
 * message row records the friend it belongs to (guest_id) as well as the sender's id and name.
 * `open` must come before any other call, since all of them use the helper it creates, and `close`
 * releases that helper. Friends are read back by id or all together. Messages are read
 * newest-only, in full ascending by time, or counted after a given time.
 */
package com.zalredex.dscun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * friend_tab
 * user_id (long) + name (String) + sex (String) + conv_id(String) + build_time(long)
 * <p/>
 * message_tab
 * guest_id (long) + user_id(long) + name (String) + text (String) + time (long) + type (int)
 */

public class ChatDB {

    private static final String DB_NAME = "chat_db";
    /**
     * Raising this triggers `onUpgrade`, which drops both tables.
     */
    private static final int DB_VERSION = 3;

    private static final String FRIEND_TAB = "friend_tab";
    private static final String MESSAGE_TAB = "message_tab";

    private static final String C_F_UID = "user_id";
    private static final String C_F_UNAME = "name";
    private static final String C_F_SEX = "sex";
    private static final String C_F_CONV_ID = "conv_id";
    private static final String C_F_B_TIME = "build_time";

    /**
     * An INTEGER PRIMARY KEY is SQLite's rowid alias, so inserts that omit it get the next rowid
     * automatically.
     */
    private static final String C_M_ID = "id";
    private static final String C_M_UID = "user_id";
    private static final String C_M_UNAME = "name";
    private static final String C_M_GID = "guest_id";
    private static final String C_M_TEXT = "text";
    private static final String C_M_TIME = "time";
    private static final String C_M_TYPE = "type";


    private Context mContext;
    private ChatDBHelper mHelper;

    public ChatDB(Context context) {
        mContext = context;
    }

    public ChatDB open() {
        mHelper = new ChatDBHelper(mContext);
        return this;
    }

    private SQLiteDatabase getDB() {
        return mHelper.getWritableDatabase();
    }

    /**
     * 添加一堆朋友
     */
    public void addFriend(List<Friend> friends) {
        // Each friend is handled by its own lookup and write, with no enclosing transaction, so
        // earlier friends stay written if a later one fails.
        for (Friend friend : friends) {
            addFriend(friend);
        }
    }

    /**
     * 添加或修改：
     * convID/buildTime不能修改
     */
    public void addFriend(Friend friend) {
        // For a known id, only a changed name is updated; sex, conversation id and build time keep
        // their first stored values.
        Friend f = getFriend(friend.getId());
        if (f != null) {
            // 更新朋友名字
            if (!f.getName().equals(friend.getName())) {
                ContentValues cv = new ContentValues();
                cv.put(C_F_UNAME, friend.getName());
                // The numeric id is concatenated straight into the where clause.
                getDB().update(FRIEND_TAB, cv, C_F_UID + "=" + friend.getId(), null);
            }
        } else {
            // 添加朋友
            ContentValues cv = new ContentValues();
            cv.put(C_F_UID, friend.getId());
            cv.put(C_F_UNAME, friend.getName());
            cv.put(C_F_SEX, friend.getSex());
            cv.put(C_F_CONV_ID, friend.getConvID());
            cv.put(C_F_B_TIME, friend.getBuildTime());

            getDB().insert(FRIEND_TAB, null, cv);
        }
    }

    /**
     * 获取某个朋友
     */
    public Friend getFriend(Long userID) {
        Friend friend = null;
        String sql = "SELECT * FROM " + FRIEND_TAB + " WHERE " + C_F_UID + "=" + userID;
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToFirst();
        // user_id is the primary key, so the cursor holds zero or one row; zero returns null.
        if (c.getCount() == 0) {
            c.close();
        } else {
            friend = new Friend(userID, c.getString(c.getColumnIndex(C_F_UNAME)),
                    c.getString(c.getColumnIndex(C_F_SEX)), c.getString(c.getColumnIndex(C_F_CONV_ID)),
                    c.getLong(c.getColumnIndex(C_F_B_TIME)));
            c.close();
        }
        return friend;
    }

    /**
     * 获取所有朋友
     */
    public List<Friend> getFriend() {
        List<Friend> friends = new ArrayList<>();
        Friend friend;

        String sql = "SELECT * FROM " + FRIEND_TAB;
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            friend = new Friend(c.getLong(c.getColumnIndex(C_F_UID)),
                    c.getString(c.getColumnIndex(C_F_UNAME)), c.getString(c.getColumnIndex(C_F_SEX)),
                    c.getString(c.getColumnIndex(C_F_CONV_ID)), c.getLong(c.getColumnIndex(C_F_B_TIME)));
            friends.add(friend);
            c.moveToNext();
        }
        c.close();

        return friends;
    }

    /**
     * 添加消息
     */
    public void addMessage(ChatMessage message, long guestID) {
        ContentValues cv = new ContentValues();
        cv.put(C_M_GID, guestID);
        cv.put(C_M_UID, message.getId());
        cv.put(C_M_UNAME, message.getName());
        cv.put(C_M_TEXT, message.getText());
        cv.put(C_M_TYPE, message.getType());
        cv.put(C_M_TIME, message.getTime());

        getDB().insert(MESSAGE_TAB, null, cv);
    }

    /**
     * 获取某个朋友最后一条消息
     */
    public ChatMessage getLastMessage(Long guestID) {
        ChatMessage message = null;
        // DESC LIMIT 1 picks the newest row. If several rows share the latest time, which one is
        // returned is not defined by this query.
        String sql = "SELECT * FROM " + MESSAGE_TAB + " WHERE " + C_M_GID + "=" + guestID
                + "  ORDER BY " + C_M_TIME + " DESC LIMIT 1";
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToFirst();
        if (c.getCount() == 0) {
            c.close();
        } else {
            message = new ChatMessage(c.getLong(c.getColumnIndex(C_M_UID)),
                    c.getString(c.getColumnIndex(C_M_UNAME)), c.getString(c.getColumnIndex(C_M_TEXT)),
                    c.getInt(c.getColumnIndex(C_M_TYPE)), c.getLong(c.getColumnIndex(C_M_TIME)));
            c.close();
        }

        return message;
    }

    /**
     * 获取某个朋友的全部消息
     */
    public List<ChatMessage> getMessage(Long guestID) {
        List<ChatMessage> chatMessages = new ArrayList<>();
        // Oldest first. An unknown guest gives an empty list.
        String sql = "SELECT * FROM " + MESSAGE_TAB + " WHERE " + C_M_GID + "=" + guestID
                + "  ORDER BY " + C_M_TIME + " ASC";
        Cursor c = getDB().rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ChatMessage message = new ChatMessage(c.getLong(c.getColumnIndex(C_M_UID)),
                    c.getString(c.getColumnIndex(C_M_UNAME)), c.getString(c.getColumnIndex(C_M_TEXT)),
                    c.getInt(c.getColumnIndex(C_M_TYPE)), c.getLong(c.getColumnIndex(C_M_TIME)));
            chatMessages.add(message);
            c.moveToNext();
        }
        c.close();

        return chatMessages;
    }

    /**
     * 某个朋友时间之后的消息的数量
     */
    public int getMessageNum(long time, long guestID) {
        // The comparison is strict. For example, times 100, 200 and 300 with time = 200 count 1.
        String sql = "SELECT COUNT(*) FROM " + MESSAGE_TAB + " WHERE " + C_M_GID + "=" + guestID
                + " AND " + C_M_TIME + ">" + time;
        return (int) DatabaseUtils.longForQuery(getDB(), sql, null);
    }

    /**
     * Empties both tables but keeps their schema, so the database stays usable without reopening.
     */
    public void clean() {
        getDB().execSQL("DELETE FROM " + FRIEND_TAB);
        getDB().execSQL("DELETE FROM " + MESSAGE_TAB);
    }

    public void close() {
        mHelper.close();
    }


    public class ChatDBHelper extends SQLiteOpenHelper {
        public ChatDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql1 = "CREATE TABLE IF NOT EXISTS " + FRIEND_TAB + " (" +
                    C_F_UID + " INTEGER PRIMARY KEY, " +
                    C_F_UNAME + " TEXT, " +
                    C_F_SEX + " TEXT, " +
                    C_F_CONV_ID + " TEXT, " +
                    C_F_B_TIME + " INTEGER)";
            db.execSQL(sql1);

            String sql2 = "CREATE TABLE IF NOT EXISTS " + MESSAGE_TAB + " (" +
                    C_M_ID + " INTEGER PRIMARY KEY, " +
                    C_M_GID + " INTEGER, " +
                    C_M_UID + " INTEGER, " +
                    C_M_UNAME + " TEXT, " +
                    C_M_TEXT + " TEXT, " +
                    C_M_TIME + " INTEGER, " +
                    C_M_TYPE + " INTEGER)";
            db.execSQL(sql2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Moving between versions drops both tables, so all stored friends and messages are
            // lost before the tables are recreated.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + FRIEND_TAB);
                db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TAB);

                onCreate(db);
            }
        }
    }
}
