/*
 * Carries the outcome of adding or removing a comment: one of four event codes plus the comment
 * and feed ids, each set by its own setter after construction.
 */
package com.zalredex.dscun.ui.feeds.event;

/**
 * 评论事件
 */
public class CommentEvent {

    //事件类型：评论、评论失败、取评、取评失败
    public static final int COMMENT       = 0;
    public static final int COMMENT_ERR   = 1;
    public static final int UNCOMMENT     = 2;
    public static final int UNCOMMENT_ERR = 3;

    /**
     * Holds one of COMMENT through UNCOMMENT_ERR; if never set it stays 0, which reads as COMMENT.
     */
    private int     event;
    private int     magic;
    private long    commentID;
    private long    feedsID;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public long getCommentID() {
        return commentID;
    }

    public void setCommentID(long commentID) {
        this.commentID = commentID;
    }

    public long getFeedsID() {
        return feedsID;
    }

    public void setFeedsID(long feedsID) {
        this.feedsID = feedsID;
    }
}
