/*
 * Tests LaunchActivity's routing at start-up. A first run shows a three-page welcome pager whose
 * last tap opens login. A stored valid token logs in automatically and opens home on the feeds
 * tab. A rejected token lands on login with an error toast. Every test starts the app's service
 * before launching.
 */
package com.zalredex.dscun.ui;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.sp.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startService();
    }

    @Test
    public void firstRunShowsThreeWelcomePagesAndTheLastTapOpensLogin() throws Exception {
        LaunchActivity launch = (LaunchActivity) AppHost.launch();
        ViewPager pager = (ViewPager) launch.findViewById(R.id.view_pager);
        // The welcome pager has three pages, and launching already clears the first-run flag.
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(SPUtil.getVirgin());
        pager.setCurrentItem(2);
        // A tap is a DOWN then an UP 50 ms later at the same point (100, 100) on the last page,
        // index 2.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Screens.next(launch, LoginActivity.class);
    }

    @Test
    public void storedTokenLogsInAutomaticallyToHome() throws Exception {
        Screens.signedIn("小林", "male");
        HomeActivity home = Screens.next(AppHost.launch(), HomeActivity.class);
        assertEquals("小林", SPUtil.getUser().getName());
        // JumpUtil.goMain opens home with view type 0: the feeds tab
        assertEquals("村口", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void revokedTokenLandsOnLoginWithTheError() throws Exception {
        // Clearing the first-run flag skips the welcome pages, so the stored token is tried
        // immediately.
        SPUtil.setVirgin(false);
        SPUtil.setToken("revoked");
        LaunchActivity launch = (LaunchActivity) AppHost.launch();
        Screens.next(launch, LoginActivity.class);
        // The expected toast joins the error text with the code LoginEvent.ERR_UNAME_PASS.
        Screens.toast("登录异常" + LoginEvent.ERR_UNAME_PASS);
    }
}
