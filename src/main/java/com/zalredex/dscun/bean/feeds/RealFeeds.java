/*
 * Holds a full feed post with images, a like flag and like, heart and comment counts, plus the
 * parsed comment list. It extends Feeds and fills the inherited id, userID, name, sex, time, text
 * and userType fields when built from JSON. equals adds its own counts and lists to the parent's
 * comparison, passing the two lists through the inherited same helper.
 */
package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealFeeds extends Feeds {

    private List<String> image;
    private int heartCount;
    private boolean like;
    private int likeNum;
    private int commentNum;
    private List<Comment> comment;
    private boolean fullText;

    /**
     * The counts and like flag start at zero or false here. image and comment stay null and
     * fullText stays false.
     */
    public RealFeeds() {
        heartCount = 0;
        like = false;
        likeNum = 0;
        commentNum = 0;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public int getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(int heartCount) {
        this.heartCount = heartCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<Comment> getComment() {
        return comment;
    }

    public void setComment(List<Comment> comment) {
        this.comment = comment;
    }

    public boolean isFullText() {
        return fullText;
    }

    public void setFullText(boolean fullText) {
        this.fullText = fullText;
    }

    /**
     * Some JSON keys differ from the field names: "hot_count" fills likeNum and "is_hot" fills
     * like. fullText is never read from the JSON, so it stays false until setFullText is called.
     */
    public RealFeeds(JSONObject object) {
        super();
        id = object.optLong("feeds_id");
        userID = object.optLong("user_id");
        name = object.optString("user_name");
        sex = object.optString("sex");
        // The post time arrives as the "insert_date" string and is turned into a Date by
        // DateUtil.getDate.
        time = DateUtil.getDate(object.optString("insert_date"));
        text = object.optString("feeds_data");
        // optJSONArray gives null when "image" is missing, and parseImage then returns null
        // instead of an empty list.
        image = parseImage(object.optJSONArray("image"));
        likeNum = object.optInt("hot_count");
        like = object.optBoolean("is_hot");
        heartCount = object.optInt("heart_count");
        commentNum = object.optInt("comment_count");
        comment = Comment.parseComment(object.optJSONArray("comment"));
        userType = object.optInt("user_type");
    }

    /**
     * Reads each element with optString, so an array of two names gives a list of those two
     * strings in the same order. A null array gives null, not an empty list.
     */
    public static List<String> parseImage(JSONArray jImage) {
        List<String> ret;

        if (jImage == null) {
            ret = null;
        } else {
            ret = new ArrayList<>();
            for (int i = 0; i < jImage.length(); i++) {
                ret.add(jImage.optString(i));
            }
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        RealFeeds feeds;
        // Any object that is not a RealFeeds gives false before the parent comparison runs.
        if (obj instanceof RealFeeds) {
            feeds = (RealFeeds) obj;
            // The image list is null when the JSON lacks that array, and both lists are null after
            // the no-arg constructor. fullText is not compared.
            return super.equals(obj) &&
                    same(image, feeds.getImage()) &&
                    heartCount == feeds.getHeartCount() &&
                    like == feeds.isLike() &&
                    likeNum == feeds.getLikeNum() &&
                    commentNum == feeds.getCommentNum() &&
                    same(comment, feeds.getComment());
        }
        return false;
    }

}
