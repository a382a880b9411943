package com.zalredex.dscun.bean.feeds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Everything the detail page shows below a feed: the ids of all users who liked it and all its
 * comments.
 */
public class ExtendFeeds {
    private long feedsID;
    private List<Long> likeID;
    private List<Comment> comment;

    /**
     * Leaves both lists null; set them before reading.
     */
    public ExtendFeeds() {
    }

    /**
     * "hot" holds the likers' user ids; missing arrays give empty lists.
     */
    public ExtendFeeds(JSONObject object) {
        feedsID = object.optLong("feeds_id");
        likeID = new ArrayList<>();
        JSONArray jHot = object.optJSONArray("hot");
        if (jHot != null) {
            for (int i = 0; i < jHot.length(); i++) {
                // An entry that is not a number reads as 0.
                likeID.add(jHot.optLong(i));
            }
        }
        // Never null: a missing "comment" array gives an empty list.
        comment = Comment.parseComment(object.optJSONArray("comment"));
    }

    public long getFeedsID() {
        return feedsID;
    }

    public void setFeedsID(long feedsID) {
        this.feedsID = feedsID;
    }

    public List<Long> getLikeID() {
        return likeID;
    }

    public void setLikeID(List<Long> likeID) {
        this.likeID = likeID;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }
}
