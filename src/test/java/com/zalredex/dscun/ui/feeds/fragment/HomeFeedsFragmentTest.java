package com.zalredex.dscun.ui.feeds.fragment;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.ui.HomeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: the home feed wall (HomeFeedsFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsFragmentTest {

    @After
    public void closeScreens() {
        close();
    }

    @Test
    public void homeFeedsRefreshAndLoadOlder() throws Exception {
        signIn("读者", "male");
        long[] ids = new long[12];
        for (int i = 0; i < 11; i++) {
            ids[i] = publish(other("作者" + i, "female").getString("token"), "动态" + i);
        }
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        until(() -> list.getCount() >= 10);
        assertEquals(ids[10], (long) ((Feeds) list.getItemAtPosition(0)).getId());
        assertTrue(!lists(list, ids[0]));

        // pull to refresh shows the newest
        ids[11] = publish(other("新作者", "female").getString("token"), "最新");
        pull((PtrFrameLayout) home.findViewById(R.id.frame));
        until(() -> lists(list, ids[11]));
        assertEquals(ids[11], (long) ((Feeds) list.getItemAtPosition(0)).getId());

        // scrolling to the bottom loads older ones
        list.setSelection(list.getCount() - 1);
        until(() -> lists(list, ids[0]));

    }
}
