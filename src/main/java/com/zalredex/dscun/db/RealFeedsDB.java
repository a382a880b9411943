/*
 * Keeps a local SQLite copy of feed posts in four tables: posts, their image URLs, like rows and
 * comments, the last three linked by feeds_id. Reads build each RealFeeds from a post row plus its
 * images and its newest COMMENT_LIMIT comments. Writes insert or replace post rows, rewrite child
 * rows and adjust stored like and comment counters. System posts (user_type 1) are handed out
 * through an update-time and id pair kept in SPUtil. open() must be called before any other
 * method, because every query goes through the helper it creates.
 */
package com.zalredex.dscun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalredex.dscun.bean.feeds.Comment;
import com.zalredex.dscun.bean.feeds.ExtendFeeds;
import com.zalredex.dscun.bean.feeds.FeedsCommentComparator;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealFeedsDB {
	private static final String DB_NAME = "real_feeds_db";
	/**
	 * Raising this makes onUpgrade drop all four tables and recreate them empty, discarding every
	 * cached row.
	 */
	private static final int DB_VERSION = 1;

	private static final String FEEDS_TAB_NAME = "real_feeds_tab";
	private static final String IMAGE_TAB_NAME = "real_feeds_image_tab";
	private static final String LIKE_TAB_NAME = "real_like_tab";
	private static final String COMMENT_TAB_NAME = "real_comment_tab";

	private static final String C_FEEDS_ID = "feeds_id";
	private static final String C_USER_ID = "user_id";
	private static final String C_USER_NAME = "user_name";
	private static final String C_USER_TYPE = "user_type";
	private static final String C_SEX = "sex";
	private static final String C_DATE = "insert_date";
	private static final String C_TEXT = "feeds_data";
	private static final String C_HEART_NUM = "heart_num";
	private static final String C_IS_LIKE = "is_like";
	private static final String C_LIKE_NUM = "like_count";
	private static final String C_COMMENT_NUM = "comment_count";
	private static final String C_UPDATE_TIME = "update_time";

	private static final String C_IMG_ID = "image_id";
	private static final String C_IMG_URL = "image";
	private static final String C_IMG_FEEDS_ID = "feeds_id";

	private static final String C_LIKE_ID = "like_id";
	private static final String C_LIKE_FEEDS_ID = "feeds_id";
	private static final String C_LIKE_USER_ID = "user_id";

	private static final String C_COMMENT_ID = "comment_id";
	private static final String C_COMMENT_FEEDS_ID = "comment_feeds_id";
	private static final String C_COMMENT_USER_ID = "comment_user_id";
	private static final String C_COMMENT_USER_NAME = "comment_user_name";
	private static final String C_COMMENT_USER_SEX = "comment_user_sex";
	private static final String C_COMMENT_USER_TYPE = "comment_user_type";
	private static final String C_COMMENT_TIME = "comment_time";
	private static final String C_COMMENT_TEXT = "comment_text";

	/**
	 * Number of newest comments attached to each post that collectBase builds.
	 */
	public static final int COMMENT_LIMIT = 3;

	private Context mContext;
	/**
	 * Null until open() runs; getDB() and close() dereference it.
	 */
	private RealFeedsHelper mHelper;

	/**
	 * Only keeps the context; no database work happens until open() and the first query.
	 */
	public RealFeedsDB(Context context) {
		super();
		this.mContext = context;
	}

	public class RealFeedsHelper extends SQLiteOpenHelper {
		public RealFeedsHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// feeds_id is the INTEGER PRIMARY KEY, so replace() in updateFeeds overwrites a row
			// with the same id, while insert() in addFeeds leaves an existing row as it is and
			// returns -1.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + FEEDS_TAB_NAME + " ("
					+ C_FEEDS_ID + " INTEGER PRIMARY KEY, " + C_USER_ID
					+ " INTEGER, " + C_USER_NAME + " TEXT, " + C_USER_TYPE
					+ " INTEGER, " + C_SEX + " TEXT, " + C_DATE + " TEXT, "
					+ C_TEXT + " TEXT, " + C_HEART_NUM + " INTEGER, "
					+ C_IS_LIKE + " INTEGER, " + C_LIKE_NUM + " INTEGER, "
					+ C_COMMENT_NUM + " INTEGER, " + C_UPDATE_TIME
					+ " INTEGER)");

			// Because image URLs are UNIQUE ON CONFLICT REPLACE, inserting a URL that is already
			// stored deletes the old row and adds a new one with a fresh image_id. A URL therefore
			// belongs to at most one post.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + IMAGE_TAB_NAME + " ("
					+ C_IMG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_IMG_URL + " TEXT UNIQUE ON CONFLICT REPLACE, "
					+ C_IMG_FEEDS_ID + " INTEGER)");

			// No uniqueness on (feeds_id, user_id), so the same pair can be stored more than once.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + LIKE_TAB_NAME + " ("
					+ C_LIKE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ C_LIKE_FEEDS_ID + " INTEGER, " + C_LIKE_USER_ID
					+ " INTEGER)");

			// comment_id is the primary key, so replace() in updateComment overwrites a comment
			// with the same id.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + COMMENT_TAB_NAME + " ("
					+ C_COMMENT_ID + " INTEGER PRIMARY KEY, "
					+ C_COMMENT_FEEDS_ID + " INTEGER, " + C_COMMENT_USER_ID
					+ " INTEGER, " + C_COMMENT_USER_NAME + " INTEGER, "
					+ C_COMMENT_USER_SEX + " TEXT, " + C_COMMENT_USER_TYPE
					+ " INTEGER, " + C_COMMENT_TIME + " TEXT, "
					+ C_COMMENT_TEXT + " TEXT)");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change throws away all cached data rather than migrating it.
			if (oldVersion != newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + FEEDS_TAB_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + IMAGE_TAB_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + LIKE_TAB_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + COMMENT_TAB_NAME);
				onCreate(db);
			}
		}
	}

	/**
	 * Returns this so calls can be chained. The database file is only opened on the first getDB()
	 * call.
	 */
	public RealFeedsDB open() {
		mHelper = new RealFeedsHelper(mContext);
		return this;
	}

	/**
	 * SQLiteOpenHelper keeps the opened database, so repeated calls reuse one connection.
	 */
	private SQLiteDatabase getDB() {
		return mHelper.getWritableDatabase();
	}

	/**
	 * Returns null when no post has that id.
	 */
	public RealFeeds getReal(long feedsID) {
		return collectOne(getDB().rawQuery(
				"SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_FEEDS_ID
						+ "=" + feedsID + " LIMIT 1", null));
	}

	/**
	 * The sign of index picks the direction and its magnitude is the limit, for user posts only.
	 * Example: feedsID 100, index -10 gives ids below 100, highest first, at most 10. index 5
	 * gives the five highest ids above 100, not the five just above it. index 0 uses "<" with
	 * LIMIT 0 and returns an empty list.
	 */
	public List<RealFeeds> getReal(long feedsID, int index) {
		return collectAll(getDB().rawQuery(
				"SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_FEEDS_ID
						+ cmpString(index) + feedsID + " AND " + C_USER_TYPE
						+ "=0" + " ORDER BY " + C_FEEDS_ID + " DESC "
						+ " LIMIT " + Math.abs(index), null));
	}

	/**
	 * Same paging as above, restricted to one user's posts, with no user_type filter.
	 */
	public List<RealFeeds> getReal(long userID, long feedsID, int index) {
		return collectAll(getDB().rawQuery(
				"SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_FEEDS_ID
						+ cmpString(index) + feedsID + " AND " + C_USER_ID
						+ " = " + userID + " ORDER BY " + C_FEEDS_ID + " DESC "
						+ " LIMIT " + Math.abs(index), null));
	}

	/**
	 * Returns at most two system posts: the one with the highest update_time above the stored
	 * time, plus, on the first run (stored time 0), the lowest-id other system post. Example:
	 * system posts id 3 at time 50 and id 7 at time 80, stored time 0: the result is [7, 3] and 80
	 * and 7 are stored. The next call returns nothing until some system post has update_time above
	 * 80. When nothing qualifies the list is empty and the stored values stay unchanged.
	 */
	public List<RealFeeds> getSystem() {
		long time = SPUtil.getSysFeedsTime();
		List<RealFeeds> data = new ArrayList<RealFeeds>();
		RealFeeds feeds = getNewestSystem(time);
		if (feeds != null) {
			data.add(feeds);
			if (time == 0) {
				RealFeeds oldest = getOldestSystem(feeds.getId());
				if (oldest != null) {
					data.add(oldest);
				}
			}
			SPUtil.setSysFeedsTime(feeds.getUpdateTime());
			SPUtil.setSysFeedsID(feeds.getId());
		}
		return data;
	}

	/**
	 * The strict ">" keeps the post whose time was last stored from being returned again.
	 */
	public RealFeeds getNewestSystem(long time) {
		return collectOne(getDB().rawQuery(
				"SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_UPDATE_TIME
						+ ">" + time + " AND " + C_USER_TYPE + "=1"
						+ " ORDER BY " + C_UPDATE_TIME + " DESC "
						+ " LIMIT 1", null));
	}

	/**
	 * Picks the smallest id among system posts other than the given one.
	 */
	public RealFeeds getOldestSystem(long id) {
		return collectOne(getDB().rawQuery(
				"SELECT * FROM " + FEEDS_TAB_NAME + " WHERE " + C_USER_TYPE
						+ "=1" + " AND " + C_FEEDS_ID + "!=" + id
						+ " ORDER BY " + C_FEEDS_ID + " ASC " + " LIMIT 1",
				null));
	}

	/**
	 * Moves every system post with an id below the stored id to the stored time. Example: stored
	 * time 80 and id 7 give the older system posts update_time 80, which getNewestSystem's "> 80"
	 * then excludes.
	 */
	public void refreshSystem() {
		long time = SPUtil.getSysFeedsTime(), id = SPUtil.getSysFeedsID();
		ContentValues cv = new ContentValues();
		cv.put(C_UPDATE_TIME, time);
		getDB().update(FEEDS_TAB_NAME, cv,
				C_FEEDS_ID + "<" + id + " AND " + C_USER_TYPE + "=1", null);
	}

	// positive index selects feeds with a greater id, otherwise a smaller one
	private String cmpString(int index) {
		// Used by the paging queries in the getReal overloads that take an index.
		return index > 0 ? " > " : " < ";
	}

	/**
	 * An empty cursor skips the loop, so the result is an empty list. The cursor is always closed
	 * here, so callers pass it directly from rawQuery.
	 */
	private List<RealFeeds> collectAll(Cursor cursor) {
		List<RealFeeds> data = new ArrayList<RealFeeds>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			data.add(collectBase(cursor));
		}
		cursor.close();
		return data;
	}

	/**
	 * Keeps the last row seen, which is the only row for the LIMIT 1 queries that call it. Returns
	 * null when the cursor is empty.
	 */
	private RealFeeds collectOne(Cursor cursor) {
		RealFeeds result = null;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			result = collectBase(cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * Each row costs two more queries, one for images and one for comments, run while the outer
	 * cursor is still open.
	 */
	private RealFeeds collectBase(Cursor cursor) {
		RealFeeds feeds = new RealFeeds();
		long feedsID = cursor.getLong(cursor.getColumnIndex(C_FEEDS_ID));
		feeds.setId(feedsID);
		feeds.setUserID(cursor.getLong(cursor.getColumnIndex(C_USER_ID)));
		feeds.setName(cursor.getString(cursor.getColumnIndex(C_USER_NAME)));
		feeds.setUserType(cursor.getInt(cursor.getColumnIndex(C_USER_TYPE)));
		feeds.setSex(cursor.getString(cursor.getColumnIndex(C_SEX)));
		feeds.setTime(cursor.getString(cursor.getColumnIndex(C_DATE)));
		feeds.setText(cursor.getString(cursor.getColumnIndex(C_TEXT)));

		feeds.setImage(getImage(feedsID));

		feeds.setHeartCount(cursor.getInt(cursor.getColumnIndex(C_HEART_NUM)));
		// addFeeds stores the boolean as 1 or 0, so any non-zero value reads back as liked.
		feeds.setLike(cursor.getInt(cursor.getColumnIndex(C_IS_LIKE)) != 0);
		feeds.setLikeNum(cursor.getInt(cursor.getColumnIndex(C_LIKE_NUM)));

		// The three highest comment ids are fetched, then reordered by FeedsCommentComparator, so
		// the limit picks the newest comments by id whatever order the comparator gives.
		feeds.setComment(getComment(feedsID, COMMENT_LIMIT, "DESC"));
		Collections.sort(feeds.getComment(), new FeedsCommentComparator());
		feeds.setCommentNum(cursor.getInt(cursor.getColumnIndex(C_COMMENT_NUM)));
		feeds.setUpdateTime(cursor.getLong(cursor.getColumnIndex(C_UPDATE_TIME)));
		return feeds;
	}

	/**
	 * Ordered by image_id, which follows insertion order. updateImage reinserts in list order, so
	 * the list order round-trips.
	 */
	private List<String> getImage(long id) {
		List<String> image = new ArrayList<String>();
		Cursor cursor = getDB().rawQuery(
				"SELECT * FROM " + IMAGE_TAB_NAME + " WHERE " + C_IMG_FEEDS_ID
						+ " = " + id + " ORDER BY " + C_IMG_ID + " ASC", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String v = cursor.getString(cursor.getColumnIndex(C_IMG_URL));
			image.add(v);
		}
		cursor.close();
		return image;
	}

	/**
	 * num 0 means no LIMIT. lr is spliced in as the ORDER BY direction, and callers pass "DESC" or
	 * "ASC". Example: (id, 3, "DESC") returns the three highest comment ids of that post.
	 */
	private List<Comment> getComment(long id, int num, String lr) {
		List<Comment> comment = new ArrayList<Comment>();
		String cmd = " ORDER BY " + C_COMMENT_ID + " " + lr + " ", limit = "";
		if (num == 0) {
			limit = "";
		} else {
			limit = " LIMIT " + num;
		}
		Cursor c = getDB().rawQuery(
				"SELECT * FROM " + COMMENT_TAB_NAME + " WHERE "
						+ C_COMMENT_FEEDS_ID + "=" + id + cmd + limit, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Comment temp = new Comment();
			temp.setId(c.getLong(c.getColumnIndex(C_COMMENT_ID)));
			temp.setFeedsID(c.getLong(c.getColumnIndex(C_COMMENT_FEEDS_ID)));
			temp.setUserID(c.getLong(c.getColumnIndex(C_COMMENT_USER_ID)));
			temp.setName(c.getString(c.getColumnIndex(C_COMMENT_USER_NAME)));
			temp.setSex(c.getString(c.getColumnIndex(C_COMMENT_USER_SEX)));
			temp.setType(c.getInt(c.getColumnIndex(C_COMMENT_USER_TYPE)));
			temp.setTime(c.getString(c.getColumnIndex(C_COMMENT_TIME)));
			temp.setText(c.getString(c.getColumnIndex(C_COMMENT_TEXT)));
			comment.add(temp);
		}
		c.close();
		return comment;
	}

	/**
	 * Returns the user ids that liked the post, most recently inserted first.
	 */
	private List<Long> getLike(long id) {
		List<Long> like = new ArrayList<Long>();
		Cursor cursor = getDB().rawQuery(
				"SELECT * FROM " + LIKE_TAB_NAME + " WHERE " + C_LIKE_FEEDS_ID
						+ " = " + id + " ORDER BY " + C_LIKE_ID + " DESC ",
				null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Long v = cursor.getLong(cursor.getColumnIndex(C_LIKE_USER_ID));
			like.add(v);
		}
		cursor.close();
		return like;
	}

	/**
	 * Uses plain insert, so an id already stored keeps its old post row, but the image rows are
	 * still inserted.
	 */
	public void add(RealFeeds feeds) {
		addFeeds(feeds);
		addImage(feeds);
	}

	private void addFeeds(RealFeeds feeds) {
		ContentValues cv = new ContentValues();
		cv.put(C_FEEDS_ID, feeds.getId());
		cv.put(C_USER_ID, feeds.getUserID());
		cv.put(C_USER_NAME, feeds.getName());
		cv.put(C_USER_TYPE, feeds.getUserType());
		cv.put(C_SEX, feeds.getSex());
		// The time is stored in the form DateUtil.getSDate returns, and collectBase reads that
		// string back unchanged.
		cv.put(C_DATE, DateUtil.getSDate(feeds.getTime()));
		cv.put(C_TEXT, feeds.getText());
		cv.put(C_HEART_NUM, feeds.getHeartCount());
		cv.put(C_IS_LIKE, feeds.isLike());
		cv.put(C_LIKE_NUM, feeds.getLikeNum());
		cv.put(C_COMMENT_NUM, feeds.getCommentNum());
		cv.put(C_UPDATE_TIME, feeds.getUpdateTime());
		getDB().insert(FEEDS_TAB_NAME, null, cv);
	}

	private void addImage(RealFeeds feeds) {
		for (String data : feeds.getImage()) {
			ContentValues cv = new ContentValues();
			cv.put(C_IMG_URL, data);
			cv.put(C_IMG_FEEDS_ID, feeds.getId());
			getDB().insert(IMAGE_TAB_NAME, null, cv);
		}
	}

	/**
	 * Each call adds a like row and adds one to like_count, so repeating it for the same pair
	 * counts twice. is_like is one flag per post, not per user.
	 */
	public void like(long feedsID, long userID) {
		ContentValues cv = new ContentValues();
		cv.put(C_LIKE_FEEDS_ID, feedsID);
		cv.put(C_LIKE_USER_ID, userID);
		getDB().insert(LIKE_TAB_NAME, null, cv);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_IS_LIKE + "=1"
						+ " WHERE " + C_FEEDS_ID + "=" + feedsID);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_LIKE_NUM + "="
						+ C_LIKE_NUM + "+1" + " WHERE " + C_FEEDS_ID + "="
						+ feedsID);
	}

	/**
	 * Deletes every row for the pair but lowers like_count by exactly one, whatever number of rows
	 * the DELETE removed.
	 */
	public void unlike(long feedsID, long userID) {
		getDB().execSQL(
				"DELETE FROM " + LIKE_TAB_NAME + " WHERE " + C_LIKE_FEEDS_ID
						+ "=" + feedsID + " AND " + C_LIKE_USER_ID + "="
						+ userID);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_IS_LIKE + "=0"
						+ " WHERE " + C_FEEDS_ID + "=" + feedsID);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_LIKE_NUM + "="
						+ C_LIKE_NUM + "-1" + " WHERE " + C_FEEDS_ID + "="
						+ feedsID);
	}

	/**
	 * The comment's own id becomes the primary key, and the post's comment_count is raised by one.
	 */
	public void comment(Comment comment) {
		ContentValues cv = new ContentValues();
		cv.put(C_COMMENT_ID, comment.getId());
		cv.put(C_COMMENT_FEEDS_ID, comment.getFeedsID());
		cv.put(C_COMMENT_USER_ID, comment.getUserID());
		cv.put(C_COMMENT_USER_NAME, comment.getName());
		cv.put(C_COMMENT_USER_SEX, comment.getSex());
		cv.put(C_COMMENT_USER_TYPE, comment.getType());
		cv.put(C_COMMENT_TIME, DateUtil.getSDate(comment.getTime()));
		cv.put(C_COMMENT_TEXT, comment.getText());
		getDB().insert(COMMENT_TAB_NAME, null, cv);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_COMMENT_NUM + "="
						+ C_COMMENT_NUM + "+1" + " WHERE " + C_FEEDS_ID + "="
						+ comment.getFeedsID());
	}

	/**
	 * The comment is found by its id alone; feedsID only selects which post's counter is lowered.
	 */
	public void unComment(long id, long feedsID) {
		getDB().execSQL(
				"DELETE FROM " + COMMENT_TAB_NAME + " WHERE " + C_COMMENT_ID
						+ "=" + id);
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_COMMENT_NUM + "="
						+ C_COMMENT_NUM + "-1" + " WHERE " + C_FEEDS_ID + "="
						+ feedsID);
	}

	/**
	 * Sets heart_num on every post row by that user, not on a single post.
	 */
	public void sendHeart(Long uid, int heart) {
		getDB().execSQL(
				"UPDATE " + FEEDS_TAB_NAME + " SET " + C_HEART_NUM + "="
						+ heart + " WHERE " + C_USER_ID + "=" + uid);
	}

	/**
	 * updateFeeds must run first because it reads the stored row before replacing it. Comments are
	 * only upserted here, so stored comments missing from the new list remain.
	 */
	public void update(RealFeeds newFeeds) {
		updateFeeds(newFeeds);
		updateImage(newFeeds);
		updateComment(newFeeds.getId(), newFeeds.getComment());
	}

	private void updateFeeds(RealFeeds newFeeds) {
		ContentValues cv = new ContentValues();
		cv.put(C_FEEDS_ID, newFeeds.getId());
		cv.put(C_USER_ID, newFeeds.getUserID());
		cv.put(C_USER_NAME, newFeeds.getName());
		cv.put(C_USER_TYPE, newFeeds.getUserType());
		cv.put(C_SEX, newFeeds.getSex());
		cv.put(C_TEXT, newFeeds.getText());
		cv.put(C_HEART_NUM, newFeeds.getHeartCount());
		cv.put(C_IS_LIKE, newFeeds.isLike());
		cv.put(C_LIKE_NUM, newFeeds.getLikeNum());
		cv.put(C_COMMENT_NUM, newFeeds.getCommentNum());
		cv.put(C_DATE, DateUtil.getSDate(newFeeds.getTime()));
		// Looked up before replace() so the stored update_time survives. A post seen for the first
		// time gets the server time instead. Example: an edited post stored at time 80 keeps 80,
		// so the edit alone does not make getNewestSystem return it.
		RealFeeds oldFeeds = getReal(newFeeds.getId());
		if (oldFeeds == null) {
			cv.put(C_UPDATE_TIME, DateUtil.getServerTime());
		} else {
			cv.put(C_UPDATE_TIME, oldFeeds.getUpdateTime());
		}
		// replace() deletes the row with the same feeds_id and inserts this one.
		getDB().replace(FEEDS_TAB_NAME, null, cv);
	}

	private void updateImage(RealFeeds newFeeds) {
		// Clearing first means images dropped from the new list disappear, and reinsertion gives
		// image_ids in list order.
		getDB().execSQL(
				"DELETE FROM " + IMAGE_TAB_NAME + " WHERE " + C_FEEDS_ID + "="
						+ newFeeds.getId());
		for (String data : newFeeds.getImage()) {
			ContentValues cv = new ContentValues();
			cv.put(C_FEEDS_ID, newFeeds.getId());
			cv.put(C_IMG_URL, data);
			getDB().insert(IMAGE_TAB_NAME, null, cv);
		}
	}

	/**
	 * Rewrites the like rows and the full comment set of one post. It does not change is_like,
	 * like_count or comment_count.
	 */
	public void update(ExtendFeeds eFeeds) {
		updateLike(eFeeds.getFeedsID(), eFeeds.getLikeID());
		updateCommentClean(eFeeds.getFeedsID(), eFeeds.getComment());
	}

	private void updateCommentClean(long id, List<Comment> newComment) {
		// Deleting first makes the stored comments match newComment exactly, unlike the
		// upsert-only path in update(RealFeeds).
		getDB().execSQL(
				"DELETE FROM " + COMMENT_TAB_NAME + " WHERE "
						+ C_COMMENT_FEEDS_ID + "=" + id);
		updateComment(id, newComment);
	}

	private void updateComment(long id, List<Comment> newComment) {
		for (Comment comment : newComment) {
			ContentValues cv = new ContentValues();
			cv.put(C_COMMENT_ID, comment.getId());
			cv.put(C_COMMENT_FEEDS_ID, id);
			cv.put(C_COMMENT_USER_ID, comment.getUserID());
			cv.put(C_COMMENT_USER_NAME, comment.getName());
			cv.put(C_COMMENT_USER_SEX, comment.getSex());
			cv.put(C_COMMENT_USER_TYPE, comment.getType());
			cv.put(C_COMMENT_TIME, DateUtil.getSDate(comment.getTime()));
			cv.put(C_COMMENT_TEXT, comment.getText());
			// The feeds id comes from the argument, not from the comment object.
			getDB().replace(COMMENT_TAB_NAME, null, cv);
		}
	}

	private void updateLike(long id, List<Long> newLike) {
		// The whole like set of the post is replaced; an empty list leaves it with no like rows.
		getDB().execSQL(
				"DELETE FROM " + LIKE_TAB_NAME + " WHERE " + C_LIKE_FEEDS_ID
						+ "=" + id);
		for (Long userID : newLike) {
			ContentValues cv = new ContentValues();
			cv.put(C_LIKE_FEEDS_ID, id);
			cv.put(C_LIKE_USER_ID, userID);
			getDB().insert(LIKE_TAB_NAME, null, cv);
		}
	}

	/**
	 * Removes the post and all three kinds of child rows. The image and like tables both name
	 * their link column feeds_id.
	 */
	public void del(long feedsID) {
		getDB().execSQL(
				"DELETE FROM " + FEEDS_TAB_NAME + " WHERE " + C_FEEDS_ID + "="
						+ feedsID);
		getDB().execSQL(
				"DELETE FROM " + IMAGE_TAB_NAME + " WHERE " + C_FEEDS_ID + "="
						+ feedsID);
		getDB().execSQL(
				"DELETE FROM " + LIKE_TAB_NAME + " WHERE " + C_LIKE_FEEDS_ID
						+ "=" + feedsID);
		getDB().execSQL(
				"DELETE FROM " + COMMENT_TAB_NAME + " WHERE "
						+ C_COMMENT_FEEDS_ID + "=" + feedsID);
	}

	/**
	 * Counterpart of update(ExtendFeeds): all comments oldest first with no limit, and all likers
	 * newest first.
	 */
	public ExtendFeeds getExtend(long feedsID) {
		ExtendFeeds eFeeds = new ExtendFeeds();
		eFeeds.setFeedsID(feedsID);
		eFeeds.setLikeID(getLike(feedsID));
		eFeeds.setComment(getComment(feedsID, 0, "ASC"));
		return eFeeds;
	}

	/**
	 * Empties the tables but keeps the schema. The SPUtil values used by getSystem are left
	 * unchanged.
	 */
	public void clean() {
		getDB().execSQL("DELETE FROM " + FEEDS_TAB_NAME);
		getDB().execSQL("DELETE FROM " + IMAGE_TAB_NAME);
		getDB().execSQL("DELETE FROM " + LIKE_TAB_NAME);
		getDB().execSQL("DELETE FROM " + COMMENT_TAB_NAME);
	}

	/**
	 * After this, open() must be called again, which creates a new helper.
	 */
	public void close() {
		mHelper.close();
	}
}
