/*
 * Immutable pair of a user id and a heart count, both fixed at construction.
 */
package com.zalredex.dscun.ui.feeds.event;

public class HeartEvent {

    private long UserID;
    private int  heartNum;

    public HeartEvent(long userID, int heartNum) {
        UserID      = userID;
        this.heartNum  = heartNum;
    }

    public long getUserID() {
        return UserID;
    }

    public int getHeartNum() {
        return heartNum;
    }
}
