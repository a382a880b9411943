/*
 * Models one comment on a feed, filled either from a server JSON object or through setters.
 * parseComment turns a JSON array into a list the caller can add to. equals compares the fields
 * one by one, using Feeds.same for the nullable ones. magic is never read from JSON and is left
 * out of equals.
 */
package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment on a feed. magic tags a comment added locally until the server returns its id.
 */
public class Comment {
    private long id;
    private long feedsID;
    private long userID;
    private String name;
    private String sex;
    private int type;
    private Date time;
    private String text;
    private int magic;

    public Comment() {
    }

    /**
     * Missing keys give 0 for numbers and "" for strings, because optLong, optInt and optString
     * fall back to those.
     */
    public Comment(JSONObject object) {
        id = object.optLong("comment_id");
        feedsID = object.optLong("feeds_id");
        userID = object.optLong("user_id");
        name = object.optString("user_name");
        sex = object.optString("sex");
        type = object.optInt("user_type");
        time = DateUtil.getDate(object.optString("insert_date"));
        text = object.optString("comment");
    }

    /**
     * A missing array gives an empty list, so callers can add to it; entries that are not objects
     * are skipped.
     */
    public static List<Comment> parseComment(JSONArray jComment) {
        List<Comment> ret = new ArrayList<>();
        if (jComment != null) {
            for (int i = 0; i < jComment.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, so [{...}, 5,
                // {...}] yields two comments.
                JSONObject object = jComment.optJSONObject(i);
                if (object != null) {
                    ret.add(new Comment(object));
                }
            }
        }
        return ret;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFeedsID() {
        return feedsID;
    }

    public void setFeedsID(long feedsID) {
        this.feedsID = feedsID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Takes the server's date string rather than a Date and parses it through DateUtil, the same
     * way the JSON constructor does.
     */
    public void setTime(String time) {
        this.time = DateUtil.getDate(time);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof Comment)) {
            return false;
        }
        Comment comment = (Comment) obj;
        // Numbers compare with ==, while name, sex, time and text go through Feeds.same, which
        // takes nullable values.
        return id == comment.getId() &&
                feedsID == comment.getFeedsID() &&
                userID == comment.getUserID() &&
                Feeds.same(name, comment.getName()) &&
                Feeds.same(sex, comment.getSex()) &&
                type == comment.getType() &&
                Feeds.same(time, comment.getTime()) &&
                Feeds.same(text, comment.getText());
    }
}
