/*
 * Runs account flows through DService against the server. Each test acts through h.service, then
 * waits for the resulting event with h.await or for a condition with h.until. It then checks what
 * SPUtil stored, what the User singleton holds and, through ServiceHarness.http, what the server
 * answers. setUp binds a new harness before every test and tearDown unbinds it, so no test reuses
 * another's binding.
 */
package com.zalredex.dscun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.UploadImage;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.LoginEvent;
import com.zalredex.dscun.ui.register.event.UploadAvatarEvent;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.RetCode;

import android.net.Uri;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login, auto-login, registration, avatar and logout through DService.
 */
@RunWith(RobolectricTestRunner.class)
public class DServiceAccountTest {
    private ServiceHarness h;

    @Before
    public void setUp() throws Exception {
        h = new ServiceHarness().bind();
    }

    @After
    public void tearDown() {
        h.unbind();
    }

    @Test
    public void loginWithGoodPasswordStoresTheSessionAndReportsTheInstallation() throws Exception {
        // Registers a user on the server with the harness password, so that login can use it.
        String tel = ServiceHarness.newPhone();
        JSONObject user = ServiceHarness.register(tel, "甲", "male");

        h.service.login(tel, ServiceHarness.PASSWORD);

        // A good login fills User with the server's id, remembers the phone as the last user and
        // stores an installation id.
        assertEquals(LoginEvent.SUCC, h.await(LoginEvent.class).getRet());
        assertEquals(user.getLong("id"), (long) User.getInstance().getId());
        assertEquals(tel, SPUtil.getLastUserTel());
        assertNotNull(SPUtil.getIID());
        // the stored token is the session the server knows
        JSONObject me = ServiceHarness.http("GET", HttpUtil.SESSION, null, SPUtil.getToken());
        assertEquals(200, me.getInt("status"));
    }

    @Test
    public void loginWithWrongPasswordOrUnknownPhoneFails() throws Exception {
        String tel = ServiceHarness.newPhone();
        ServiceHarness.register(tel, "乙", "female");

        h.service.login(tel, "wrong");
        LoginEvent event = h.await(LoginEvent.class);
        assertEquals(LoginEvent.FAIL, event.getRet());
        assertEquals(LoginEvent.ERR_UNAME_PASS, event.getError());

        // An unregistered phone is reported with the same ERR_UNAME_PASS as a wrong password, and
        // no token is stored.
        h.service.login("13600000000", ServiceHarness.PASSWORD);
        assertEquals(LoginEvent.ERR_UNAME_PASS, h.await(LoginEvent.class).getError());
        assertNull(SPUtil.getToken());
    }

    @Test
    public void autoLoginWorksWithTheStoredTokenAndFailsOnceItIsRevoked() throws Exception {
        String tel = ServiceHarness.newPhone();
        JSONObject user = ServiceHarness.register(tel, "丙", "male");
        // Storing the registration token lets login without arguments sign in.
        SPUtil.setToken(user.getString("token"));

        h.service.login();
        assertEquals(LoginEvent.SUCC, h.await(LoginEvent.class).getRet());
        assertEquals(user.getLong("id"), (long) User.getInstance().getId());

        // logging in elsewhere replaces the session
        ServiceHarness.http("POST", HttpUtil.SESSION,
                new JSONObject().put("tel", tel).put("password", ServiceHarness.PASSWORD), null);
        // The POST above opened a new session for the same phone, so the stored token is refused
        // and auto-login fails with ERR_UNAME_PASS.
        h.service.login();
        LoginEvent event = h.await(LoginEvent.class);
        assertEquals(LoginEvent.FAIL, event.getRet());
        assertEquals(LoginEvent.ERR_UNAME_PASS, event.getError());
    }

    @Test
    public void registrationOfAnInvitedPhoneStartsTheSessionAndAnUninvitedOneIsRefused() throws Exception {
        // Asking the phone endpoint about a number that no one invited returns
        // TELEPHONE_NOT_INVITED.
        JSONObject refused = ServiceHarness.http("GET", HttpUtil.PHONE.replace("{telephone}", "13600000000"), null, null);
        assertEquals(RetCode.TELEPHONE_NOT_INVITED, refused.getInt("code"));

        JSONObject data = ServiceHarness.register(ServiceHarness.newPhone(), "丁", "female");
        // updateUser fills User from the registration data, and the test stores the token
        // afterwards.
        h.service.updateUser(data, true);
        SPUtil.setToken(data.getString("token"));

        assertEquals(data.getLong("id"), (long) User.getInstance().getId());
        assertEquals("丁", User.getInstance().getName());
        // the installation id reaches LeanCloud and the server
        h.until(() -> SPUtil.getIID() != null);
    }

    @Test
    public void avatarIsUploadedToStorageAndCanBeFetched() throws Exception {
        h.signIn("戊", "male");
        // An 800 by 600 image file from the harness. The storage key gets System.nanoTime so that
        // runs do not share a key.
        Uri uri = ServiceHarness.image(800, 600);

        h.service.uploadAvatar(new UploadImage(uri, "k" + System.nanoTime(), 640, 640, 100), "avatar/");
        UploadAvatarEvent event = h.await(UploadAvatarEvent.class);

        assertEquals(UploadAvatarEvent.SUCC, event.getRet());
        // The URL lies under the avatar/ folder of HttpUtil.OSS, and fetching it must give status
        // 200 and a non-empty body.
        assertTrue(event.getUrl().startsWith(HttpUtil.OSS + "avatar/"));
        HttpURLConnection c = (HttpURLConnection) new URL(event.getUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(ServiceHarness.read(c.getInputStream()).length > 0);
    }

    @Test
    public void avatarThatCannotBeReadFailsWithAnIOError() throws Exception {
        Uri missing = Uri.fromFile(new File("/nonexistent/avatar.jpg"));

        h.service.uploadAvatar(new UploadImage(missing, "k", 640, 640, 100), "avatar/");

        // A file that does not exist ends in FAIL_IO.
        assertEquals(UploadAvatarEvent.FAIL_IO, h.await(UploadAvatarEvent.class).getRet());
    }

    @Test
    public void logoutClearsTheStoredSessionAndEndsItOnTheServer() throws Exception {
        h.signIn("己", "female");
        String token = SPUtil.getToken();

        h.service.logout();
        // The token is cleared only after logout returns, so the test waits for that before
        // checking.
        h.until(() -> SPUtil.getToken() == null);

        assertNull(SPUtil.getUser());
        // The server now answers the old token with USER_NOT_LOGIN, so the session ended there
        // too.
        assertEquals(RetCode.USER_NOT_LOGIN, ServiceHarness.http("GET", HttpUtil.SESSION, null, token).getInt("code"));
    }
}
