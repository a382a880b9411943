/*
 * Checks that when the same account logs in a second time elsewhere, the home screen shows the
 * logged-in-elsewhere dialog, and that confirming it returns to login and clears the stored token.
 */
package com.zalredex.dscun.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void loggedInElsewhereLogsOut() throws Exception {
        AppHost.startService();
        JSONObject user = Screens.signedIn("小吴", "male");
        // Waits for launch to auto-login and start home, keeping that intent so home can be built
        // after the second login.
        android.content.Intent intent = Screens.started(AppHost.launch());
        // the same account logs in on another phone; home's first request answers 10003
        ServiceHarness.http("POST", HttpUtil.SESSION, new JSONObject().put("tel", user.getString("tel"))
                .put("password", ServiceHarness.PASSWORD), null);
        // Home is built only now, so its first request carries the token that the second login
        // made invalid.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        AlertDialog dialog = null;
        // Polls up to 30 settle rounds for the dialog, since it appears only once the failed reply
        // is handled.
        for (int i = 0; i < 30 && dialog == null; i++) {
            AppHost.settle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("用户已在其它地方登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(home, LoginActivity.class); // over LaunchActivity (goLogin2)
        // The token may still be set when login opens, so this polls up to 30 rounds for SPUtil to
        // clear it.
        for (int i = 0; i < 30 && SPUtil.getToken() != null; i++) {
            AppHost.settle();
        }
        assertNull(SPUtil.getToken());
    }
}
