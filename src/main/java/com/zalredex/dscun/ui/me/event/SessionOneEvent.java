/*
 * Describes a change to one conversation, keyed by user ID, with optional message text and time.
 * The event kind stays 0, equal to CLEAN, until setEvent is called.
 */
package com.zalredex.dscun.ui.me.event;

/**
 * 针对某一个会话的更新
 */

public class SessionOneEvent {

    public static final int CLEAN = 0;
    public static final int UPDATE_1 = 1;
    public static final int UPDATE_2 = 2;

    private int event;
    private long userID;
    private String message;
    private long time;

    /**
     * With this constructor message stays null and time stays 0.
     */
    public SessionOneEvent(long userID) {
        this.userID = userID;
    }

    public SessionOneEvent(long userID, String message, long time) {
        this.userID = userID;
        this.message = message;
        this.time = time;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public long getUserID() {
        return userID;
    }

    public int getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

}
