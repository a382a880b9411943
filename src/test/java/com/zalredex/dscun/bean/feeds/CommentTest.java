/*
 * Checks how comments and feeds are read from server JSON and compared. Comment.parseComment maps
 * a JSON array to Comment objects, RealFeeds builds a feed and its comment list from a JSONObject,
 * and RealFeeds.equals is expected to follow the parsed content.
 */
package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentTest {

    @Test
    public void missingCommentsGiveAListToAddTo() throws Exception {
        // A null array yields an empty list, not null.
        assertTrue(Comment.parseComment(null).isEmpty());
        // a feed without "comment" still takes the local comment FeedsFragment adds
        RealFeeds feeds = new RealFeeds(new JSONObject("{\"feeds_id\":1,\"image\":[]}"));
        // The feed JSON has no comment key, yet getComment returns a list that accepts an add.
        feeds.getComment().add(new Comment());
        assertEquals(1, feeds.getComment().size());
    }

    @Test
    public void parsesTheServerKeys() throws Exception {
        // Ids 4294967296 and 5000000000 lie beyond the int range, so reading them back whole shows
        // they are parsed as longs.
        JSONArray array = new JSONArray("[{\"comment_id\":4294967296,\"feeds_id\":7,\"user_id\":5000000000,"
                + "\"user_name\":\"a\",\"sex\":\"male\",\"user_type\":1,\"insert_date\":\"2026-01-02 03:04:05\","
                + "\"comment\":\"hi\"}, 3]");
        // The trailing 3 is no object; a size of 1 shows parseComment skips it without throwing.
        List<Comment> list = Comment.parseComment(array);
        assertEquals(1, list.size());
        Comment c = list.get(0);
        assertEquals(4294967296L, c.getId());
        assertEquals(7, c.getFeedsID());
        assertEquals(5000000000L, c.getUserID());
        assertEquals("a", c.getName());
        assertEquals("male", c.getSex());
        assertEquals(1, c.getType());
        // getTime's value, formatted by DateUtil.getSDate, must give back the insert_date string
        // unchanged.
        assertEquals("2026-01-02 03:04:05", DateUtil.getSDate(c.getTime()));
        assertEquals("hi", c.getText());
    }

    @Test
    public void sameFeedsFromTwoRepliesAreEqual() throws Exception {
        String json = "{\"feeds_id\":1,\"user_id\":2,\"user_name\":\"n\",\"sex\":\"female\","
                + "\"insert_date\":\"2026-01-02 03:04:05\",\"feeds_data\":\"t\",\"image\":[\"u\"],"
                + "\"comment\":[{\"comment_id\":3,\"comment\":\"c\"}]}";
        RealFeeds a = new RealFeeds(new JSONObject(json));
        assertTrue(a.equals(new RealFeeds(new JSONObject(json))));
        RealFeeds b = new RealFeeds(new JSONObject(json.replace("\"c\"", "\"d\"")));
        // Changing only the comment text from c to d makes the feeds unequal, so equals looks into
        // the comment list.
        assertTrue(!a.equals(b));
    }

    @Test
    public void feedsWithoutImagesCompare() throws Exception {
        String json = "{\"feeds_id\":1,\"user_id\":2,\"feeds_data\":\"t\"}";
        RealFeeds a = new RealFeeds(new JSONObject(json));
        assertTrue(a.equals(new RealFeeds(new JSONObject(json))));
        // Two feeds that both lack image compare equal, but adding an image array to one of them
        // breaks equality.
        assertTrue(!a.equals(new RealFeeds(new JSONObject(json.replace("}", ",\"image\":[\"u\"]}")))));
    }
}
