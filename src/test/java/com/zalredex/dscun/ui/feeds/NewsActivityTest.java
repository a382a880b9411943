/*
 * Drives the news screen through Robolectric. A signed-in user publishes a feed, and another user
 * likes it and comments on it over HTTP. The tests then check the red dots on the home screen, the
 * news rows listed, what happens when the feed behind a news row is gone, and a double tap on the
 * load-more footer. Screens are closed after every test, so each test starts from a fresh app.
 */
package com.zalredex.dscun.ui.feeds;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.util.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News of likes and comments on one's feeds (NewsActivity) and their red dots. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * Runs after every test, whether it passed or failed, so screens left open by one test do not
     * carry into the next.
     */
    @After
    public void closeScreens() {
        close();
    }

    /**
     * Counts only data rows. For example, a list with one header, one footer and two news rows
     * reports getCount 4, and 4 - 1 - 1 gives 2.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void newsArriveRaiseRedDotsListedClearedAndDeleted() throws Exception {
        JSONObject me = signIn("收信者", "female");
        long id = publish(me.getString("token"), "我的动态");
        HomeActivity home = home();
        View dot = home.findViewById(R.id.back_red_dot);
        TextView tabDot = (TextView) home.findViewById(R.id.tab_news_red_dot);
        String him = other("来访", "male").getString("token");
        ServiceHarness.http("POST", HttpUtil.FEEDS_LIKE, new JSONObject().put("feeds_id", id), him);
        ServiceHarness.http("POST", HttpUtil.FEEDS_COMMENTS, new JSONObject().put("feeds_id", id).put("comment", "你好"), him);
        // The tab dot reads 2 because the like and the comment each count as one piece of news.
        until(() -> dot.isShown() && tabDot.isShown() && tabDot.getText().toString().equals("2")); // both news in

        click(home.getWindow().getDecorView(), R.id.back);
        NewsActivity news = (NewsActivity) next(home);
        ListView list = (ListView) news.findViewById(R.id.news);
        until(() -> rows(list) == 2);
        // Once the news screen lists both rows, the home screen's dots are expected to be hidden.
        assertFalse(dot.isShown() || tabDot.isShown());

        // the feed is gone: opening its news closes the detail and removes the news
        ServiceHarness.http("DELETE", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + id), null, me.getString("token"));
        // getChildAt needs laid-out child views, not just adapter rows, before row 0 can be
        // clicked.
        until(() -> list.getChildCount() >= 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DetailFeedsActivity detail = (DetailFeedsActivity) next(news);
        toast("动态已被删除");
        // Robolectric does not return activity results by itself. The detail screen's result is
        // handed back by hand against the started intent, and that delivery drops the row, leaving
        // 1 of the 2.
        shadowOf(news).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, rows(list));
    }

    /** A layout pass of the view, as the next frame after a change gives it. */
    private static void layOut(View view) {
        // Measures at exactly the current size and lays out at the current bounds, so only the
        // children are rearranged and the list's own frame is unchanged.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void loadMoreTappedTwiceWhileLoadingLoadsOnce() throws Exception {
        JSONObject me = signIn("收信者", "male");
        long id = publish(me.getString("token"), "我的动态");
        HomeActivity home = home();
        click(home.getWindow().getDecorView(), R.id.back);
        NewsActivity news = (NewsActivity) next(home);
        ListView list = (ListView) news.findViewById(R.id.news);
        until(() -> text(list, "加载更多") != null); // no news yet: the list is short and offers more
        View dot = home.findViewById(R.id.back_red_dot);
        String him = other("来访", "female").getString("token");
        ServiceHarness.http("POST", HttpUtil.FEEDS_LIKE, new JSONObject().put("feeds_id", id), him);
        until(() -> dot.getVisibility() == View.VISIBLE); // the news is in

        // The click goes to the row that holds the load-more label, not to the label itself.
        View more = (View) text(list, "加载更多").getParent();
        more.performClick();
        layOut(list); // the footer's new label lays the list out before the second tap
        more.performClick();
        until(() -> rows(list) > 0);
        // Lets any second load that the double tap might have started finish first, so a count of
        // 1 shows that only one load added the like.
        AppHost.settle();
        assertEquals(1, rows(list));
    }
}
