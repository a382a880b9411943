/*
 * Carries a like, unlike or error result for one feed, set through setters.
 */
package com.zalredex.dscun.ui.feeds.event;

/**
 * 点赞事件
 */
public class LikeEvent {

    //事件类型：出错，点赞，取赞
    public static final int ERR      = 0;
    public static final int LIKE     = 1;
    public static final int UNLIKE   = 2;

    /**
     * If never set this is 0, which reads as ERR.
     */
    private int  event;
    private long feedsID;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public long getFeedsID() {
        return feedsID;
    }

    public void setFeedsID(long feedsID) {
        this.feedsID = feedsID;
    }
}
