/*
 * Walks the login form through three attempts. An invalid phone number shows a toast and starts
 * nothing. A wrong password shows an error and keeps the screen open. The right password opens
 * home and finishes the login screen.
 */
package com.zalredex.dscun.ui;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.service.ServiceHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        AppHost.startService();
        // Registers a real account to log in with; the login screen is then built directly rather
        // than through launch.
        JSONObject user = Screens.signedIn("小周", "female");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.settle();

        // Seven digits, while registered numbers have eleven ("137" plus eight digits from
        // newPhone).
        Screens.type(login, R.id.account, "1234567");
        Screens.type(login, R.id.password, ServiceHarness.PASSWORD);
        Screens.tap(login, R.id.login);
        Screens.toast("手机号无效");
        assertNull(shadowOf(login).getNextStartedActivity());

        Screens.type(login, R.id.account, user.getString("tel"));
        Screens.type(login, R.id.password, "wrong123");
        Screens.tap(login, R.id.login);
        Screens.toast("用户名或密码错误");
        // After a rejected password the screen stays open so the user can retry.
        assertFalse(login.isFinishing());

        Screens.type(login, R.id.password, ServiceHarness.PASSWORD);
        Screens.tap(login, R.id.login);
        Screens.next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
    }
}
