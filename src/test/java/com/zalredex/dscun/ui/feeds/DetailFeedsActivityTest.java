/*
 * Exercises a feed's row in the home list and its detail screen: liking, commenting, deleting,
 * reporting and the image viewer. It also covers races where the user acts before the feed has
 * loaded or while a reply reloads the comments. Each test signs in one user, publishes feeds as
 * that user or as others over HTTP through the FeedsScreens helpers, opens home, and reaches the
 * detail screen by tapping the feed's row. Server state is checked by polling feed(id, token) with
 * until(), because both list and server updates arrive asynchronously.
 */
package com.zalredex.dscun.ui.feeds;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.util.HttpUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** A feed in the home list and its detail screen (DetailFeedsActivity) and what opens from it. */
@RunWith(RobolectricTestRunner.class)
public class DetailFeedsActivityTest {

    @After
    public void closeScreens() {
        // Runs the shared close() helper after every test, whether it passed or failed.
        close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the detail screen of a feed by tapping its row in the home list. */
    private static DetailFeedsActivity open(HomeActivity home, long id) throws Exception {
        // Finds the feed's row by id, converts it to its list position, and clicks it with the
        // adapter's item id, as a real tap would; next(home) returns the screen that tap started.
        ListView list = (ListView) home.findViewById(R.id.feeds);
        View row = row(list, id);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return (DetailFeedsActivity) next(home);
    }

    @Test
    public void likeAndUnlike() throws Exception {
        signIn("赞者", "male");
        JSONObject her = other("她", "female");
        long id = publish(her.getString("token"), "可赞");
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        // The row's like count is asserted immediately, while the server's hot_count is polled,
        // since the request completes later.
        click(row(list, id), R.id.like_frame);
        assertEquals("已赞1", text(row(list, id), R.id.like_number));
        until(() -> feed(id, her.getString("token")).optInt("hot_count") == 1);

        DetailFeedsActivity detail = open(home, id);
        GridView likers = find(detail.getWindow().getDecorView(), R.id.like, GridView.class);
        // The likers grid fills only after the detail screen has loaded the feed.
        until(() -> likers.getAdapter().getCount() == 1);
        // Unliking in the detail screen empties the grid and resets the label at once; the later
        // checks show the change also reaches the server and the home row.
        click(detail.getWindow().getDecorView(), R.id.like_frame);
        assertEquals(0, likers.getAdapter().getCount());
        assertEquals("已赞0", text(detail.getWindow().getDecorView(), R.id.like_number));
        until(() -> feed(id, her.getString("token")).optInt("hot_count") == 0);
        until(() -> "已赞0".equals(text(row(list, id), R.id.like_number)));
    }

    @Test
    public void commentInListAndDetailThenDeleteIt() throws Exception {
        signIn("评者", "female");
        JSONObject him = other("他", "male");
        long id = publish(him.getString("token"), "可评");
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        View input = home.findViewById(R.id.input_frame);
        click(row(list, id), R.id.comment_frame);
        until(() -> input.getVisibility() == View.VISIBLE);
        // Sending an empty comment keeps the input open instead of closing it.
        click(input, R.id.send); // empty: not sent
        assertEquals(View.VISIBLE, input.getVisibility());
        ((TextView) input.findViewById(R.id.text)).setText("列表评论");
        click(input, R.id.send);
        until(() -> text(row(list, id), R.id.comment_number).equals("评论1"));
        assertTrue(shows(home, "列表评论") || FeedsScreens.text(row(list, id), "列表评论") != null);

        DetailFeedsActivity detail = open(home, id);
        ListView comments = (ListView) detail.findViewById(R.id.comment);
        // With one comment the list counts 3 items, so each comment adds one item to a base of 2.
        until(() -> comments.getCount() == 3);
        View detailInput = detail.findViewById(R.id.input_frame);
        click(detail.getWindow().getDecorView(), R.id.btn_comment);
        until(() -> detailInput.getVisibility() == View.VISIBLE);
        ((TextView) detailInput.findViewById(R.id.text)).setText("详情评论");
        click(detailInput, R.id.send);
        // Four items locally and a server comment_count of 2: the comment sent from the list plus
        // the one sent from the detail screen.
        until(() -> comments.getCount() == 4 && feed(id, him.getString("token")).optInt("comment_count") == 2);

        // a long press on one's own comment deletes it
        AdapterView.OnItemLongClickListener longPress = comments.getOnItemLongClickListener();
        // Waits until four child views are laid out, so getChildAt(3), this user's own comment at
        // the end, exists.
        until(() -> comments.getChildCount() == 4);
        // Long-pressing the comment at position 3 is consumed (returns true), and after
        // confirming, the list drops back to 3 items.
        assertTrue(longPress.onItemLongClick(comments, comments.getChildAt(3), 3, 3));
        confirm();
        assertEquals(3, comments.getCount());
        until(() -> feed(id, him.getString("token")).optInt("comment_count") == 1);
    }

    /**
     * Posts a comment as the given user and returns its new id from the reply data.
     */
    private static long comment(long id, String text, String token) throws Exception {
        return ServiceHarness.http("POST", HttpUtil.FEEDS_COMMENTS, new JSONObject().put("feeds_id", id).put("comment", text),
                token).getJSONObject("data").getLong("comment_id");
    }

    @Test
    public void deleteTheLongPressedCommentAfterTheListReloads() throws Exception {
        JSONObject me = signIn("楼主", "female");
        String token = me.getString("token");
        long id = publish(token, "有三条评论");
        String fan = other("路人", "male").getString("token");
        // Three comments in order: the fan's, this user's, then the fan's again. With a base of 2
        // they sit at positions 2, 3 and 4, so position 3 is this user's own comment.
        long first = comment(id, "先到", fan);
        comment(id, "我的", token);
        comment(id, "后到", fan);
        DetailFeedsActivity detail = open(home(), id);
        ListView comments = (ListView) detail.findViewById(R.id.comment);
        // Five items means all three comments are listed, and more than three children means
        // position 3 is on screen.
        until(() -> comments.getCount() == 5 && comments.getChildCount() > 3);

        // she likes, the first comment is deleted meanwhile, and she long-presses her own before the like's reply
        ServiceHarness.http("DELETE", HttpUtil.FEEDS_COMMENTS + "/" + first, null, fan);
        // The like's reply reloads the comment list; the long press below happens before that
        // reply arrives.
        detail.findViewById(R.id.like_frame).performClick();
        assertTrue(comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(3), 3, 3));
        // After the reload the list counts 4 because the first comment is gone, so position 3 now
        // holds a different comment than the one pressed.
        until(() -> comments.getCount() == 4); // the reply reloaded the list under the dialog
        confirm();
        // The server keeps only the fan's later comment, which shows the confirmed delete removed
        // the comment that was pressed, not the one now at position 3.
        until(() -> feed(id, token).optInt("comment_count") == 1);
        assertEquals("后到", feed(id, token).getJSONArray("comment").getJSONObject(0).getString("comment"));
        assertEquals(3, comments.getCount());
        assertTrue(shows(detail, "后到"));
    }

    /** The detail screen of a feed opened straight from its ids while the network is slow. */
    private static DetailFeedsActivity openSlow(long id, long userID) throws Exception {
        // The detail screen is started directly from the feed and user ids, without the home list,
        // while the service is held back, so the feed text is not yet shown.
        DetailFeedsActivity detail = start(DetailFeedsActivity.class, new Intent()
                .putExtra(DetailFeedsActivity.INPUT_FEEDS_ID, id).putExtra(DetailFeedsActivity.INPUT_USER_ID, userID));
        assertTrue(!shows(detail, "点得快"));
        return detail;
    }

    @Test
    public void ownerDeletesBeforeTheFeedArrives() throws Exception {
        JSONObject me = signIn("手快", "male");
        long id = publish(me.getString("token"), "点得快");
        // The latch from holdService delays the service until countDown is called, so the delete
        // below is confirmed before the feed arrives.
        CountDownLatch slow = holdService();
        DetailFeedsActivity detail = openSlow(id, me.getLong("id"));
        click(detail.getWindow().getDecorView(), R.id.next);
        confirm();
        slow.countDown();
        toast("删除成功");
        assertTrue(detail.isFinishing());
        // After deletion, fetching the feed answers code 20103, the same code checked in
        // deleteOwnFeed.
        assertEquals(20103, ServiceHarness.http("GET", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + id), null,
                me.getString("token")).getInt("code"));
    }

    @Test
    public void commentSentBeforeTheFeedArrives() throws Exception {
        signIn("抢评者", "female");
        JSONObject him = other("他", "male");
        long id = publish(him.getString("token"), "点得快");
        CountDownLatch slow = holdService();
        DetailFeedsActivity detail = openSlow(id, him.getLong("id"));
        View input = detail.findViewById(R.id.input_frame);
        click(detail.getWindow().getDecorView(), R.id.btn_comment);
        until(() -> input.getVisibility() == View.VISIBLE);
        ((TextView) input.findViewById(R.id.text)).setText("抢先评论");
        // The comment is sent before the service is released; afterwards both the server count and
        // the screen must reflect it.
        click(input, R.id.send);
        slow.countDown();
        until(() -> feed(id, him.getString("token")).optInt("comment_count") == 1);
        until(() -> shows(detail, "点得快") && shows(detail, "抢先评论"));
    }

    @Test
    public void detailShowsFeedThenClosesWhenDeleted() throws Exception {
        JSONObject me = signIn("看者", "male");
        JSONObject her = other("作者", "female");
        String token = her.getString("token");
        // The feed has two uploaded images, and a third user likes it and comments on it.
        long id = publish(token, "详情正文", upload("feeds/a.jpg"), upload("feeds/b.jpg"));
        String fan = other("粉丝", "male").getString("token");
        ServiceHarness.http("POST", HttpUtil.FEEDS_LIKE, new JSONObject().put("feeds_id", id), fan);
        ServiceHarness.http("POST", HttpUtil.FEEDS_COMMENTS, new JSONObject().put("feeds_id", id).put("comment", "赞"), fan);
        HomeActivity home = home();
        DetailFeedsActivity detail = open(home, id);
        // Three items: the base of 2 plus the fan's single comment.
        until(() -> shows(detail, "详情正文") && ((ListView) detail.findViewById(R.id.comment)).getCount() == 3);
        assertEquals(2, find(detail.getWindow().getDecorView(), R.id.image, GridView.class).getAdapter().getCount());
        assertEquals(1, (find(detail.getWindow().getDecorView(), R.id.like, GridView.class)).getAdapter().getCount());
        assertTrue(shows(detail, "赞"));
        // For someone else's feed, the heart and comment buttons are shown and the next button
        // reads as report; for one's own feed it reads as delete.
        until(() -> detail.findViewById(R.id.btn_send_heart).isShown());
        assertTrue(detail.findViewById(R.id.btn_comment).isShown());
        assertEquals("举报", text(detail.getWindow().getDecorView(), R.id.next));

        // The author deletes the feed over HTTP; pulling to refresh then makes the screen close
        // and return output_deleted as true.
        ServiceHarness.http("DELETE", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + id), null, token);
        pull((PtrFrameLayout) detail.findViewById(R.id.frame));
        toast("动态已被删除");
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("output_deleted", false));
    }

    @Test
    public void deleteOwnFeed() throws Exception {
        JSONObject me = signIn("删者", "female");
        long id = publish(me.getString("token"), "要删的");
        HomeActivity home = home();
        DetailFeedsActivity detail = open(home, id);
        until(() -> shows(detail, "要删的"));
        assertEquals("删除", text(detail.getWindow().getDecorView(), R.id.next));
        click(detail.getWindow().getDecorView(), R.id.next);
        confirm();
        toast("删除成功");
        assertTrue(detail.isFinishing());
        // The detail screen's result is handed back to home by hand, against the intent home
        // started, so home can drop the deleted feed from its list.
        shadowOf(home).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ListView list = (ListView) home.findViewById(R.id.feeds);
        until(() -> !lists(list, id));
        assertEquals(20103, ServiceHarness.http("GET", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + id), null,
                me.getString("token")).getInt("code"));
    }

    @Test
    public void reportFeed() throws Exception {
        signIn("举报者", "male");
        long id = publish(other("被举报", "female").getString("token"), "广告内容");
        DetailFeedsActivity detail = open(home(), id);
        until(() -> shows(detail, "广告内容"));
        click(detail.getWindow().getDecorView(), R.id.next);
        ReportActivity report = (ReportActivity) next(detail);
        ListView reasons = (ListView) report.findViewById(R.id.report);
        // Picks the reason at position 3 and confirms; a success toast appears and the report
        // screen finishes.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        click(report.getWindow().getDecorView(), R.id.confirm);
        toast("举报成功");
        assertTrue(report.isFinishing());
    }

    @Test
    public void imagesFullScreenPagedAndSaved() throws Exception {
        signIn("看图者", "male");
        long id = publish(other("摄影", "female").getString("token"), "两张图", upload("feeds/c.jpg"), upload("feeds/d.jpg"));
        HomeActivity home = home();
        GridView grid = (GridView) row((ListView) home.findViewById(R.id.feeds), id).findViewById(R.id.image);
        // The row's grid needs both image cells laid out; tapping the second opens the viewer on
        // page 1.
        until(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.button).performClick();
        FeedsImageViewActivity view = (FeedsImageViewActivity) next(home);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());

        // a long press saves it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's SD card
        ImageView image = find(pager, R.id.image, ImageView.class);
        until(() -> image.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no UP, and the save dialog is then awaited while
        // until() idles the looper.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("是否保存图片到相册", dialogText());
        confirm();
        // The picture is saved under Pictures/dscun, and the test waits until that folder holds
        // exactly one file.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dscun");
        until(() -> saved.list() != null && saved.list().length == 1);
    }
}
