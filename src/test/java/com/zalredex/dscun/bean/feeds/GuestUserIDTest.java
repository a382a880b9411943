/*
 * Exercises the GuestUserID singleton, which holds guest user ids through push, pop and contains,
 * and checks that SPUtil.cleanGuestID clears it.
 */
package com.zalredex.dscun.bean.feeds;

import android.app.Application;

import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.util.GlobalVar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestUserIDTest {

    @Before
    public void setUp() {
        // GlobalVar gets the application context before each test, ahead of any GuestUserID or
        // SPUtil call.
        GlobalVar.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushPopAndContainsAreKept() {
        GuestUserID.getInstance().push(5000000000L);
        GuestUserID.getInstance().push(7L);
        assertTrue(GuestUserID.getInstance().contains(5000000000L));
        assertTrue(GuestUserID.getInstance().contains(7L));
        // pop removes the most recently pushed id, so 7 goes and 5000000000 stays.
        GuestUserID.getInstance().pop();
        assertFalse(GuestUserID.getInstance().contains(7L));
        assertTrue(GuestUserID.getInstance().contains(5000000000L));
        // After two more pops, 5000000000 is no longer contained.
        GuestUserID.getInstance().pop();
        GuestUserID.getInstance().pop();
        assertFalse(GuestUserID.getInstance().contains(5000000000L));
    }

    @Test
    public void logoutCleanEmptiesIt() {
        GuestUserID.getInstance().push(3L);
        // Clearing guest ids through SPUtil also empties what the singleton reports.
        SPUtil.cleanGuestID();
        assertFalse(GuestUserID.getInstance().contains(3L));
    }
}
