/*
 * Checks that a new user's own wall, opened from the first row of the me tab's list, first shows
 * the empty-list tip and then lists a feed published over HTTP once the list is pulled to refresh.
 */
package com.zalredex.dscun.ui.feeds;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;

import android.widget.ListView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.HomeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One's own wall (MyFeedsActivity) from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedsActivityTest {

    @After
    public void closeScreens() {
        close();
    }

    @Test
    public void myFeedsWithEmptyTipThenMyFeed() throws Exception {
        JSONObject me = signIn("新人", "male");
        HomeActivity home = home();
        click(home.getWindow().getDecorView(), R.id.me_frame);
        ListView info = find(home.getWindow().getDecorView(), R.id.info, ListView.class);
        // The rows appear only after the tab has settled, so wait for them; the first row is the
        // one that opens MyFeedsActivity.
        until(() -> info.getChildCount() > 0);
        info.performItemClick(info.getChildAt(0), 0, 0);
        MyFeedsActivity mine = (MyFeedsActivity) next(home);
        until(() -> shows(mine, "我的动态") && shows(mine, "发布动态，展示自己，让更多的人了解你"));

        long id = publish(me.getString("token"), "第一条");
        // A feed published over HTTP, outside the screen, appears only after the refresh reloads
        // the list.
        pull((PtrFrameLayout) mine.findViewById(R.id.frame));
        until(() -> lists((ListView) mine.findViewById(R.id.feeds), id));
    }
}
