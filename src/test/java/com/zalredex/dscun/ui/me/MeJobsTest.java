/*
 * Covers jobs reached from the me tab as a freshly signed-in user. The first test renames the user
 * through the profile card, the edit list and the info confirmation screen, and checks the server.
 * The second test picks a new avatar and makes its upload fail. The third opens the about screen,
 * waits for its ad banner, and opens the user agreement. setUp starts the service, signs in, opens
 * the home screen and taps the me tab.
 */
package com.zalredex.dscun.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;
import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.Screens;
import com.zalredex.dscun.ui.register.RegisterJobsTest;
import com.zalredex.dscun.ui.register.ShowInfoActivity;
import com.zalredex.dscun.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * The home screen under test. The rename test replaces it with the home screen that saving
     * opens.
     */
    private HomeActivity mHome;

    @Before
    public void setUp() throws Exception {
        AppHost.startService();
        Screens.signedIn("老李", "male");
        mHome = Screens.home();
        Screens.tap(mHome, R.id.me_frame);
        // Lets the me tab finish loading before the first check.
        AppHost.settle();
    }

    /**
     * Reads the current text of a TextView on the home screen by its id.
     */
    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    @Test
    public void modifyProfileFromTheCard() throws Exception {
        assertEquals("我的主页", text(R.id.title));
        assertEquals("老李", text(R.id.username));

        Screens.tap(mHome, R.id.profile);
        ModifyDetailActivity modify = Screens.next(mHome, ModifyDetailActivity.class);
        // Row 1 of the info list holds the name editor.
        ListView list = (ListView) modify.findViewById(R.id.info_list);
        ((EditText) list.getChildAt(1).findViewById(R.id.e_value)).setText("老李头");
        Screens.tap(modify, R.id.next);
        ShowInfoActivity show = Screens.next(modify, ShowInfoActivity.class);
        // Clicks children 3 to 5 of the confirmation screen before going on. The avatar test does
        // the same.
        for (int i = 3; i < 6; i++) {
            ((ViewGroup) show.findViewById(R.id.show_info)).getChildAt(i).performClick();
        }
        Screens.tap(show, R.id.next);
        // Saving ends on a new home screen, and text() must read from it.
        mHome = Screens.next(show, HomeActivity.class);

        // The server now holds the new name, read back with the stored token.
        assertEquals("老李头", ServiceHarness.http("GET", HttpUtil.USER, null, SPUtil.getToken())
                .getJSONObject("data").getString("name"));
        assertEquals("我的主页", text(R.id.title));
        assertEquals("老李头", text(R.id.username));
    }

    @Test
    public void failedAvatarUploadKeepsTheOldAvatar() throws Exception {
        String old = SPUtil.getUser().getAvatar();
        // Puts a 100x100 image at the current avatar URL over HTTP PUT, so the old avatar exists
        // and can be checked at the end.
        HttpURLConnection put = (HttpURLConnection) new URL(old).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(Files.readAllBytes(Paths.get(ServiceHarness.image(100, 100).getPath())));
        assertEquals(200, put.getResponseCode());

        Screens.tap(mHome, R.id.profile);
        ModifyDetailActivity modify = Screens.next(mHome, ModifyDetailActivity.class);
        Screens.tap(modify, R.id.avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        Intent album = Screens.started(modify);
        // The album request started by the avatar dialog is answered with an 800x600 image.
        shadowOf(modify).receiveResult(album, Activity.RESULT_OK, new Intent().setData(ServiceHarness.image(800, 600)));
        RegisterJobsTest.crop(modify);
        Screens.tap(modify, R.id.next);
        ShowInfoActivity show = Screens.next(modify, ShowInfoActivity.class);
        for (int i = 3; i < 6; i++) {
            ((ViewGroup) show.findViewById(R.id.show_info)).getChildAt(i).performClick();
        }
        // the new picture is gone from the cache before it is read
        Uri picked = show.getIntent().getParcelableExtra(ShowInfoActivity.KEY_REG_AVATAR);
        // The picked file's URI travels to the confirmation screen in its intent. Deleting the
        // file makes the upload's read fail, which gives the IO error toast.
        assertTrue(new File(picked.getPath()).delete());
        Screens.tap(show, R.id.next);
        Screens.toast("IO异常，上传头像失败");

        // The old avatar still answers 200, so the failed upload left it in place.
        assertEquals(200, ((HttpURLConnection) new URL(old).openConnection()).getResponseCode());
    }

    @Test
    public void about() throws Exception {
        // Counts of ad events of kind 0 and kind 1, taken before the about screen opens so they
        // can be compared after.
        int requests = AdServer.events(0).size();
        int presents = AdServer.events(1).size();
        ListView list = (ListView) mHome.findViewById(R.id.info);
        // Row 5 of the me tab's list opens the about screen.
        list.performItemClick(null, 5, 5);
        AboutActivity about = Screens.next(mHome, AboutActivity.class);
        assertEquals("1.0.11-beta-release", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog()); // the update check finds none

        ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
        // Settles up to 30 times, stopping as soon as a new kind-1 event arrives.
        for (int i = 0; i < 30 && AdServer.events(1).size() == presents; i++) {
            AppHost.settle();
        }
        // The banner is added as the last child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdBannerLayout);
        // The about screen made at least one new kind-0 request.
        assertTrue(AdServer.events(0).size() > requests);

        Screens.tap(about, R.id.protocol);
        LicenseActivity license = Screens.next(about, LicenseActivity.class);
        assertEquals("用户协议", ((TextView) license.findViewById(R.id.title)).getText().toString());
        // The agreement screen has put some content on display.
        assertFalse(((ViewGroup) license.findViewById(android.R.id.content)).getChildCount() == 0);
    }
}
