package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.util.DateUtil;

import java.util.Date;

/**
 * Fields shared by a feed from the server (RealFeeds) and a local feed waiting for upload
 * (FakeFeeds). updateTime is the local time the feed was last stored and is not compared.
 */
public class Feeds {
    /**
     * Boxed, so it stays null until setId; equals compares it through same().
     */
    protected Long id;
    protected long userID;
    protected String name;
    protected String sex;
    protected Date time;
    protected String text;
    protected int userType;
    protected long updateTime;

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Date getTime() {
        return time;
    }

    /**
     * Takes the "yyyy-MM-dd HH:mm:ss" form of DateUtil.getSDate.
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

    /**
     * Makes the given user the author: a feed published on this device is the signed-in user's.
     */
    public void setUser(User user) {
        // The user must not be null.
        userID = user.getId();
        name = user.getName();
        sex = user.getSex();
        userType = user.getType();
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Feeds)) {
            return false;
        }
        Feeds feeds = (Feeds) obj;
        // A subclass passes the instanceof test, so only the shared fields are compared here.
        return same(id, feeds.getId()) &&
                userID == feeds.getUserID() &&
                same(name, feeds.getName()) &&
                same(sex, feeds.getSex()) &&
                same(time, feeds.getTime()) &&
                same(text, feeds.getText()) &&
                userType == feeds.getUserType();
    }

    /**
     * Null equals only null; otherwise a's equals decides. Comment and FakeFeeds use it too.
     */
    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
