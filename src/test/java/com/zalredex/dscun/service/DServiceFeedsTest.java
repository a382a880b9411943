/*
 * Runs feed flows through DService while other users act directly over HTTP with their own tokens.
 * Each test signs in through the harness and sets up server state with publish and otherUser. It
 * then calls a service method and reads one or more events with h.await. The await is often
 * filtered by source or result, because one call can post several events, such as one from stored
 * data and one from the server. Results are also checked on the server through
 * ServiceHarness.http.
 */
package com.zalredex.dscun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.ui.feeds.event.CommentEvent;
import com.zalredex.dscun.ui.feeds.event.ExtendFeedsEvent;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.ui.feeds.event.LikeEvent;
import com.zalredex.dscun.ui.feeds.event.NewsUIEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsFailEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsSuccEvent;
import com.zalredex.dscun.ui.feeds.event.RedDotEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.RetCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Feed lists, publishing, likes, comments, deletes, news pushes and red dots through
 * DService; other users act over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class DServiceFeedsTest {
    private ServiceHarness h;

    @Before
    public void setUp() throws Exception {
        h = new ServiceHarness().bind();
    }

    @After
    public void tearDown() {
        h.unbind();
    }

    /** A feed published by a new user over HTTP; its id. */
    private static long publish(String token, String text) throws Exception {
        // Posts a text-only feed with an empty image array under the given token, and returns the
        // feeds_id from the reply's data object.
        JSONObject reply = ServiceHarness.http("POST", HttpUtil.FEEDS,
                new JSONObject().put("feeds_data", text).put("image", new JSONArray()), token);
        return reply.getJSONObject("data").getLong("feeds_id");
    }

    private static String otherUser(String name) throws Exception {
        // Registers a new female user with a phone from newPhone and keeps only the token, which
        // is all the HTTP calls need.
        return ServiceHarness.register(ServiceHarness.newPhone(), name, "female").getString("token");
    }

    /**
     * Feed ids in the order the event lists them, so assertions can check order.
     */
    private static List<Long> ids(FeedsEvent event) {
        List<Long> ids = new ArrayList<>();
        for (Feeds f : event.getFeeds()) {
            ids.add(f.getId());
        }
        return ids;
    }

    @Test
    public void homePageThenItsNextPage() throws Exception {
        h.signIn("读者", "male");
        // Three feeds by three users, published in order, so third is the newest.
        long first = publish(otherUser("一"), "第一");
        long second = publish(otherUser("二"), "第二");
        long third = publish(otherUser("三"), "第三");

        h.service.get(0, 2);
        // get answers both from stored data and from the server. The local event is awaited and
        // set aside, and the remote one is the page that gets checked.
        h.await(FeedsEvent.class, e -> e.getSource() == FeedsEvent.S_LOCAL);
        FeedsEvent page = h.await(FeedsEvent.class, e -> e.getSource() == FeedsEvent.S_REMOTE);
        assertEquals(FeedsEvent.UPDATE_ALL, page.getEvent());
        // Asked with 2, the remote page replaces the whole list with UPDATE_ALL and holds the two
        // newest feeds, newest first.
        assertEquals(java.util.Arrays.asList(third, second), ids(page));

        // Paging from second with -2 gives older feeds: first is included and second itself is
        // not.
        h.service.getRemoteWrap(second, -2);
        FeedsEvent next = h.await(FeedsEvent.class);
        assertTrue(ids(next).contains(first));
        assertFalse(ids(next).contains(second));

        // the pages are kept: a later local read has them
        h.service.get(0, 3);
        FeedsEvent local = h.await(FeedsEvent.class, e -> e.getSource() == FeedsEvent.S_LOCAL);
        // The local read contains all three ids: the two from the first page and the one from the
        // next page.
        assertTrue(ids(local).containsAll(java.util.Arrays.asList(first, second, third)));
    }

    @Test
    public void olderPageBeyondTheLastFeedIsReportedEmpty() throws Exception {
        h.signIn("读者", "female");

        // Paging older from id 1 finds nothing, and the service signals this as an ERROR event
        // with ERR_GET_OLD_NONE rather than an empty page.
        h.service.getRemoteWrap(1, -10);

        FeedsEvent event = h.await(FeedsEvent.class);
        assertEquals(FeedsEvent.ERROR, event.getEvent());
        assertEquals(FeedsEvent.ERR_GET_OLD_NONE, event.getError());
    }

    @Test
    public void publishWithAnImageTurnsTheFakeFeedIntoARealOneAndSpendsATrumpet() throws Exception {
        h.signIn("作者", "male");
        // The trumpet count before publishing, to compare with the server's count afterwards.
        int trumpets = User.getInstance().getTrumpet();
        FakeFeeds fake = new FakeFeeds();
        fake.setTime(DateUtil.getSDate());
        fake.setText("今天天气很好");
        // One 400 by 300 image, whose uploaded URL is checked below.
        fake.setImage(new ArrayList<>(Collections.singletonList(ServiceHarness.image(400, 300))));

        h.service.add(fake);

        // The first success event is SUCC_ADD_FAKE, for the local fake feed. Later events carry
        // SUCC_ADD_REMOTE with the real feed, and then SUCC_PRELOAD.
        assertEquals(PubFeedsSuccEvent.SUCC_ADD_FAKE, h.await(PubFeedsSuccEvent.class).getResult());
        PubFeedsSuccEvent remote = h.await(PubFeedsSuccEvent.class, e -> e.getResult() == PubFeedsSuccEvent.SUCC_ADD_REMOTE);
        RealFeeds real = remote.getFeeds();
        // cid holds the fake feed's id, which links the real feed back to the fake it came from.
        assertEquals(fake.getId(), (Long) remote.getCid());
        assertEquals((long) User.getInstance().getId(), real.getUserID());
        // The image was uploaded under the feeds/ folder of HttpUtil.OSS.
        assertTrue(real.getImage().get(0).startsWith(HttpUtil.OSS + "feeds/"));
        assertEquals(PubFeedsSuccEvent.SUCC_PRELOAD,
                h.await(PubFeedsSuccEvent.class, e -> e.getResult() == PubFeedsSuccEvent.SUCC_PRELOAD).getResult());

        JSONObject one = ServiceHarness.http("GET", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + real.getId()), null,
                com.zalredex.dscun.sp.SPUtil.getToken());
        assertEquals("今天天气很好", one.getJSONObject("data").getJSONObject("feeds").getString("feeds_data"));
        JSONObject me = ServiceHarness.http("GET", HttpUtil.USER, null, com.zalredex.dscun.sp.SPUtil.getToken());
        // The server takes one trumpet for the publish.
        assertEquals(trumpets - 1, me.getJSONObject("data").getInt("trumpet"));
    }

    @Test
    public void secondPublishTooSoonIsHeldBackLocallyAndRefusedByTheServer() throws Exception {
        h.signIn("作者", "female");
        // A fresh sign-in is outside the interval. setLastFeedsTime starts the interval, and
        // getTimeInterval, in milliseconds, comes to 60 seconds.
        assertFalse(h.service.inFeedsInterval());

        h.service.setLastFeedsTime();
        assertTrue(h.service.inFeedsInterval());
        assertEquals(60, h.service.getTimeInterval() / 1000L);

        // the server keeps its own interval
        publish(com.zalredex.dscun.sp.SPUtil.getToken(), "一");
        // This second feed comes right after the HTTP publish, so it falls inside the server's
        // interval. add therefore fails remotely, and the fake feed carries SHORT_INTERVAL_FEEDS.
        FakeFeeds fake = new FakeFeeds();
        fake.setTime(DateUtil.getSDate());
        fake.setText("二");
        fake.setImage(new ArrayList<Uri>());
        h.service.add(fake);
        PubFeedsFailEvent fail = h.await(PubFeedsFailEvent.class);
        assertEquals(PubFeedsFailEvent.FAIL_ADD_REMOTE, fail.getResult());
        assertEquals(RetCode.SHORT_INTERVAL_FEEDS, fail.getFakeFeeds().getErrorCode());
    }

    @Test
    public void likeAndUnlikeReachTheServerAndTheLocalFeed() throws Exception {
        h.signIn("赞者", "male");
        String owner = otherUser("主");
        long feedsID = publish(owner, "求赞");
        // The owner's user id is read from the USER endpoint with the owner's token, and like
        // needs it.
        long ownerID = ServiceHarness.http("GET", HttpUtil.USER, null, owner).getJSONObject("data").getLong("id");
        // The feed is fetched through the service before liking, and only its remote event is
        // awaited.
        h.service.get(feedsID);
        h.await(FeedsEvent.class, e -> e.getSource() == FeedsEvent.S_REMOTE);

        h.service.like(ownerID, feedsID, true);
        assertEquals(LikeEvent.LIKE, h.await(LikeEvent.class).getEvent());
        h.service.getExtendRemoteWrap(feedsID);
        ExtendFeedsEvent liked = h.await(ExtendFeedsEvent.class);
        // After the like, the server lists exactly one like id, which is the signed-in user's.
        assertEquals(Collections.singletonList(User.getInstance().getId()), liked.getFeeds().getLikeID());

        h.service.like(ownerID, feedsID, false);
        assertEquals(LikeEvent.UNLIKE, h.await(LikeEvent.class).getEvent());
        h.service.get(feedsID);
        // The local copy read back through get shows the unlike, since isLike is false.
        RealFeeds local = (RealFeeds) h.await(FeedsEvent.class, e -> e.getSource() == FeedsEvent.S_LOCAL).getFeeds0();
        assertFalse(local.isLike());
        h.service.getExtend(feedsID);
        // getExtend posts a local event and then another, and the one after the local event must
        // show no likes.
        h.await(ExtendFeedsEvent.class, e -> e.getSource() == ExtendFeedsEvent.S_LOCAL);
        assertTrue(h.await(ExtendFeedsEvent.class).getFeeds().getLikeID().isEmpty());
    }

    @Test
    public void commentAndUncomment() throws Exception {
        h.signIn("评者", "female");
        String owner = otherUser("主");
        long feedsID = publish(owner, "来评论");

        // The value 42 comes back unchanged as the event's magic value.
        h.service.comment(0, feedsID, "好", 42);
        CommentEvent added = h.await(CommentEvent.class);
        assertEquals(CommentEvent.COMMENT, added.getEvent());
        assertEquals(42, added.getMagic());
        h.service.getExtendRemoteWrap(feedsID);
        // The comment id in the event is the id the server holds for the first comment.
        assertEquals(added.getCommentID(), h.await(ExtendFeedsEvent.class).getFeeds().getComment().get(0).getId());

        h.service.unComment(added.getCommentID(), feedsID);
        assertEquals(CommentEvent.UNCOMMENT, h.await(CommentEvent.class).getEvent());
        h.service.getExtendRemoteWrap(feedsID);
        // After unComment, the server lists no comments.
        assertTrue(h.await(ExtendFeedsEvent.class).getFeeds().getComment().isEmpty());

        h.service.unComment(added.getCommentID(), feedsID);
        // Removing the same comment a second time reports UNCOMMENT_ERR.
        assertEquals(CommentEvent.UNCOMMENT_ERR, h.await(CommentEvent.class).getEvent());
    }

    @Test
    public void deletedOwnFeedIsGoneHereAndOnTheServer() throws Exception {
        h.signIn("删者", "male");
        long feedsID = publish(com.zalredex.dscun.sp.SPUtil.getToken(), "要删");

        // Deleting your own feed reports DEL_SELF_FEEDS with that single id.
        h.service.del(feedsID);
        FeedsEvent deleted = h.await(FeedsEvent.class);
        assertEquals(FeedsEvent.DEL_SELF_FEEDS, deleted.getEvent());
        assertEquals(Collections.singletonList(feedsID), deleted.getRealFeedsID());

        h.service.get(feedsID);
        // A later get of the deleted id reports DEL_ONE_FEEDS for it instead of returning a feed.
        FeedsEvent gone = h.await(FeedsEvent.class);
        assertEquals(FeedsEvent.DEL_ONE_FEEDS, gone.getEvent());
        assertEquals(Collections.singletonList(feedsID), gone.getRealFeedsID());
    }

    @Test
    public void newsPushRaisesTheRedDotUntilItIsCleared() throws Exception {
        h.signIn("主", "female");
        long feedsID = publish(com.zalredex.dscun.sp.SPUtil.getToken(), "看我");
        String fan = otherUser("粉");

        // Another user likes the signed-in user's feed over HTTP. The push that follows raises
        // both the FEEDS_NEWS and TAB_NEWS dots to 1.
        ServiceHarness.http("POST", HttpUtil.FEEDS_LIKE, new JSONObject().put("feeds_id", feedsID), fan);

        assertEquals(1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.FEEDS_NEWS).getNum());
        assertEquals(1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_NEWS).getNum());
        h.service.getNews(null, 10);
        // The newest stored news is about the liked feed.
        assertEquals(feedsID, h.await(NewsUIEvent.class).getNews().get(0).getFeedID());

        h.service.clearRedDot(RedDotEvent.FEEDS_NEWS);
        // Clearing FEEDS_NEWS sets it to 0, and a later updateRedDot still reports 0.
        assertEquals(0, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.FEEDS_NEWS).getNum());
        h.service.updateRedDot(RedDotEvent.FEEDS_NEWS);
        assertEquals(0, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.FEEDS_NEWS).getNum());
        h.service.updateRedDot(RedDotEvent.TAB_NEWS);
        // TAB_NEWS keeps its 1, so clearing one dot leaves the other in place.
        assertEquals(1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_NEWS).getNum());

        // an unlike takes the like news back
        ServiceHarness.http("DELETE", HttpUtil.FEEDS_LIKE + "/" + feedsID, null, fan);
        // The push for the unlike brings TAB_NEWS back to 0.
        assertEquals(0, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_NEWS).getNum());
    }

    @Test
    public void pushWithBrokenOrEmptyDataIsDroppedWithoutNews() throws Exception {
        h.signIn("主", "male");
        Context app = RuntimeEnvironment.getApplication();
        // as the push client hands them over: data that is no JSON, and JSON without a data object
        for (String data : new String[]{"不是JSON", "{\"action\":\"com.zalredex.dscun.service.AVOSPushReceiver\",\"alert\":\"hi\"}"}) {
            // Each broadcast is limited to this package and carries the receiver's action name
            // with the channel and data extras.
            app.sendBroadcast(new Intent("com.zalredex.dscun.service.AVOSPushReceiver").setPackage(app.getPackageName())
                    .putExtra("com.avos.avoscloud.Channel", "public").putExtra("com.avos.avoscloud.Data", data));
        }
        // Runs the main looper so the broadcasts are delivered before news is read.
        shadowOf(Looper.getMainLooper()).idle();

        h.service.getNews(null, 10);
        // Neither push left any news behind.
        assertTrue(h.await(NewsUIEvent.class).getNews().isEmpty());
    }
}
