/*
 * Holds one feed activity item: a new post, a like or a comment. The private constructor sets the
 * common fields and parses the time string through DateUtil.getDate. Each public constructor fixes
 * the type by which overload is called: no extra argument, a boolean like, or a String comment.
 * parse builds the item with the post constructor, then overwrites the type from the JSON and
 * reads like or comment only when that type needs it.
 */
package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.util.DateUtil;

import java.util.Date;

import org.json.JSONObject;

public class News {
    public static final int TYPE_FEEDS = 0;
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_COMMENT = 2;

    private long feedID;
    private long userID;
    private String name;
    private String sex;
    private Date time;
    private int type;
    private boolean like;
    private long feedUserID;
    private String comment;

    /**
     * Only the public overloads call this, so type always comes from the overload that was chosen
     * and not from the caller.
     */
    private News(long feedID, long userID, String name, String sex, String time, int type, long feedUserID) {
        this.feedID = feedID;
        this.userID = userID;
        this.name = name;
        this.sex = sex;
        this.time = DateUtil.getDate(time);
        this.type = type;
        this.feedUserID = feedUserID;
    }

    public News(long feedID, long userID, String name, String sex, String time, long feedUserID) {
        this(feedID, userID, name, sex, time, TYPE_FEEDS, feedUserID);
    }

    public News(long feedID, long userID, String name, String sex, String time, boolean like, long feedUserID) {
        this(feedID, userID, name, sex, time, TYPE_LIKE, feedUserID);
        this.like = like;
    }

    /**
     * A String in this position picks this overload over the boolean one, which marks the item as
     * a comment.
     */
    public News(long feedID, long userID, String name, String sex, String time, String comment, long feedUserID) {
        this(feedID, userID, name, sex, time, TYPE_COMMENT, feedUserID);
        this.comment = comment;
    }

    public long getFeedID() {
        return feedID;
    }

    public long getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Formats the stored Date back to text through DateUtil.getSDate, while getDate returns the
     * Date itself.
     */
    public String getTime() {
        return DateUtil.getSDate(time);
    }

    public Date getDate() {
        return time;
    }

    public int getType() {
        return type;
    }

    public long getFeedUserID() {
        return feedUserID;
    }

    public boolean isLike() {
        return like;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Changing the type does not clear like or comment, so values set for an earlier type stay in
     * place.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public static News parse(JSONObject jNews) {
        News ret;
        int type;

        // The item starts as TYPE_FEEDS. A JSON object with no "type" key gives optInt 0, which
        // equals TYPE_FEEDS, so such an item stays a post.
        ret = new News(jNews.optLong("feeds_id"), jNews.optLong("user_id"),
                jNews.optString("name"), jNews.optString("sex"),
                jNews.optString("time"), jNews.optLong("feeds_user_id"));
        type = jNews.optInt("type");
        ret.setType(type);
        // Any other type value, for example 5, is still stored, but neither extra field is read,
        // so like stays false and comment stays null.
        switch (type) {
            case TYPE_LIKE:
                ret.setLike(jNews.optBoolean("like"));
                break;
            case TYPE_COMMENT:
                ret.setComment(jNews.optString("comment"));
                break;
        }
        return ret;
    }


}
