package com.zalredex.dscun.ui.meet;

import static com.zalredex.dscun.ui.meet.MeetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.HomeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

/**
 * Issue 12: the meet jobs through the screens, signed in, with the other participants played over
 * the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetJobsTest {

    @Test
    public void meetTabJoinsAndLeavesTheQueue() throws Exception {
        Activity home = signIn(user("我", "male"));
        assertEquals(HomeActivity.class, home.getClass());
        home.findViewById(R.id.meet).performClick();
        await(home, "00:00-23:59开放中");
        assertEquals(View.VISIBLE, home.findViewById(R.id.open_container).getVisibility());

        home.findViewById(R.id.join).performClick();
        await(home, "正在为你安排房间");
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_container).getVisibility());
        home.findViewById(R.id.leave_meet).performClick();
        await(home, "开放中");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.join_container).getVisibility());

        // no one of the other sex comes within the wait
        home.findViewById(R.id.join).performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            tick(1000);
        }
        assertEquals("目前没有房间，请稍后尝试", ShadowToast.getTextOfLatestToast());
        await(home, "开放中");
    }
}
