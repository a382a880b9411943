/*
 * Holds one conversation in a session list. The peer's user id, name, sex and conversation id are
 * fixed at construction. The last message text, its time and the unread count are filled in later
 * through setters.
 */
package com.zalredex.dscun.bean.me;

public class Session {
    private long userID;
    private String name;
    private String sex;
    private String convID;
    private String text;
    private long time;
    private int unReadNum;

    /**
     * Until the setters run, text is null, time is 0 and unReadNum is 0.
     */
    public Session(long userID, String name, String sex, String convID) {
        this.userID = userID;
        this.name = name;
        this.sex = sex;
        this.convID = convID;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    /**
     * Adds a delta to the count, while setUnReadNum replaces it. A count of 2 updated by 3 becomes
     * 5.
     */
    public void updateUnReadNum(int unReadNum) {
        this.unReadNum += unReadNum;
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

    public String getConvID() {
        return convID;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }


}
