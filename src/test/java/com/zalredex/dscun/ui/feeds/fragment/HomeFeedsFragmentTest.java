/*
 * Checks the home feed wall against feeds that other users publish over the HTTP harness. The
 * first page is checked, then pull-to-refresh bringing in the newest feed, then scrolling to the
 * bottom loading older feeds. A final test checks that a short feed taking over the row of a
 * folded long feed is shown whole.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.ui.HomeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed wall (HomeFeedsFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsFragmentTest {

    /**
     * Runs after every test so that screens from one test never reach the next.
     */
    @After
    public void closeScreens() {
        close();
    }

    @Test
    public void homeFeedsRefreshAndLoadOlder() throws Exception {
        signIn("读者", "male");
        // There are twelve slots: eleven filled now, and the twelfth after the first load.
        long[] ids = new long[12];
        for (int i = 0; i < 11; i++) {
            ids[i] = publish(other("作者" + i, "female").getString("token"), "动态" + i);
        }
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        until(() -> list.getCount() >= 10);
        // With 11 feeds, the first page puts the newest, ids[10], on top and leaves the oldest,
        // ids[0], for a later page.
        assertEquals(ids[10], (long) ((Feeds) list.getItemAtPosition(0)).getId());
        assertTrue(!lists(list, ids[0]));

        // pull to refresh shows the newest
        ids[11] = publish(other("新作者", "female").getString("token"), "最新");
        pull((PtrFrameLayout) home.findViewById(R.id.frame));
        until(() -> lists(list, ids[11]));
        assertEquals(ids[11], (long) ((Feeds) list.getItemAtPosition(0)).getId());

        // scrolling to the bottom loads older ones
        list.setSelection(list.getCount() - 1);
        // Selecting the last row reaches the bottom, which loads older feeds until ids[0] is
        // listed.
        until(() -> lists(list, ids[0]));

    }

    @Test
    public void shortFeedShownWholeInARowThatFoldedALongOne() throws Exception {
        signIn("细读者", "female");
        long longID = publish(other("长文作者", "male").getString("token"), "一段很长的动态，超过了四十个字，所以在列表里先折起来只显示两行，点全文才能展开看完整内容。");
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        TextView folded = (TextView) row(list, longID).findViewById(R.id.text);
        // The long text is folded to 2 lines.
        assertEquals(2, folded.getMaxLines());

        // a newer short feed of three lines takes the top row on refresh
        long shortID = publish(other("短文作者", "male").getString("token"), "第一行\n第二行\n第三行");
        pull((PtrFrameLayout) home.findViewById(R.id.frame));
        until(() -> lists(list, shortID));
        // After the refresh, the three-line feed holds the top row. Its fold control is GONE and
        // its line limit is above 3, so the 2-line cap of the folded row has not carried over.
        View row = row(list, shortID);
        assertEquals(View.GONE, row.findViewById(R.id.wrap).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.text)).getMaxLines() > 3);
    }
}
