/*
 * Robolectric tests that run the UBKAd SDK against the AdServer stub and check what the user sees
 * and what events the server receives. Each test starts the SDK through UbkTestSupport and stops
 * it afterwards, so no test sees the singletons of another. Ads are requested by type: 1 is a
 * banner, 2 and 5 open AdScreenActivity, 3 posts a notification, and 4 opens an H5 wall. Reports
 * are read with events(subType, tag), where the ad tag separates one test's events from another's.
 * Judging by the waits, sub type 0 is a request, 1 a present, 2 a click, 4 a finished download and
 * 5 an install.
 */
package com.evnotor.ubk.sdk.api;

import static com.evnotor.ubk.sdk.api.UbkTestSupport.banners;
import static com.evnotor.ubk.sdk.api.UbkTestSupport.events;
import static com.evnotor.ubk.sdk.api.UbkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.config.ReportConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;
import com.evnotor.ubk.sdk.ui.component.AdDownActivity;
import com.evnotor.ubk.sdk.ui.component.AdScreenActivity;
import com.evnotor.ubk.sdk.ui.component.BaseH5Activity;
import com.evnotor.ubk.sdk.ui.component.UBKH5JsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UBKAdTest {
    /**
     * Passed by the H5 test as both download addresses for PKG.
     */
    static final String APK = "http://server.example:29901/ubk/apk/dailynotes.apk";
    /**
     * The package the ads install; the PACKAGE_ADDED broadcast and the bridge's install checks use
     * this name.
     */
    static final String PKG = "com.example.dailynotes";

    Application app;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // start returns only once the device is registered and the ad manager exists, so the tests
        // can request ads at once.
        app = UbkTestSupport.start();
        // A plain activity; banners are added as children of its content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        UbkTestSupport.stop();
    }

    /** Requests a banner and waits until its image is on screen. */
    static AdBannerLayout showBanner(Activity activity, String tag) throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 1, tag));
        // The last banner is checked because banners from earlier requests stay in the content
        // view. A non-null drawable means the image has loaded, not just the layout.
        waitFor(() -> !banners(activity).isEmpty()
                && ((ImageView) banners(activity).get(banners(activity).size() - 1).findViewById(AdBannerLayout.BannerId))
                        .getDrawable() != null, "banner image");
        return banners(activity).get(banners(activity).size() - 1);
    }

    @Test
    public void startUpRegistersDeviceAndFetchesConfig() throws Exception {
        // The SDK must hold the device id that AdServer handed out last.
        assertEquals(AdServer.lastDevid(), UBKAd.adContext.getDeviceId());
        assertTrue(AdServer.configRequests() > 0);
        // ad_get_app_times of the stand-in's config, not the built-in 10 s
        assertEquals(60000, ReportConfig.pollIntervalMs);
        assertEquals(1, ServerConfig.sdkOn);
        assertEquals(1001, UBKAd.adContext.getAppInfo().getAppid());
    }

    @Test
    public void bannerRequestPutsImageOverActivityAndReports() throws Exception {
        AdBannerLayout banner = showBanner(activity, "overlay");

        // The banner itself must be shown, not only added to the content view.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The present report arrives asynchronously, so it is waited for rather than read at once.
        waitFor(() -> events(1, "overlay").size() == 1, "present event");
        JSONObject present = events(1, "overlay").get(0);
        assertEquals(1001, present.getInt("from_appid"));
        assertEquals(2001, present.getInt("to_appid"));
        assertEquals(11, present.getInt("adid"));
        // One request of one banner gives exactly one request event.
        assertEquals(1, events(0, "overlay").size());
    }

    @Test
    public void bannerClickDownloadsStartsInstallAndReportsInstall() throws Exception {
        AdBannerLayout banner = showBanner(activity, "click");

        // start sets Wi-Fi, so the click downloads at once with no confirmation dialog, unlike the
        // mobile case in AdvertManagerTest.
        banner.findViewById(AdBannerLayout.BannerId).performClick();
        waitFor(() -> !events(4, "click").isEmpty(), "download finished event");
        // The click event is checked only after the download event, so it has had time to be
        // reported, and it must be reported exactly once.
        assertEquals(1, events(2, "click").size());
        // The installer is started from the application, not the activity, so it is read from the
        // application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data must point at the downloaded file on disk; the later wait relies on
        // this File.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.isFile());

        // Simulates the system reporting PKG as installed; this is what produces the install
        // event.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        waitFor(() -> !events(5, "click").isEmpty(), "installed event");
        assertEquals(2001, events(5, "click").get(0).getInt("to_appid"));
        // down_imme_del_if_installed is 1 in the stand-in's config
        waitFor(() -> !apk.exists(), "apk removed");
    }

    @Test
    public void interstitialTypesOpenAdScreenActivity() throws Exception {
        // Both types must open the same activity and report their own adtype.
        for (int type : new int[] {2, 5}) {
            UBKAd.requestAd(new AdRequest(activity, type, "screen" + type));
            ShadowActivity shadow = shadowOf(activity);
            waitFor(() -> shadow.peekNextStartedActivity() != null, "AdScreenActivity start");
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(AdScreenActivity.class.getName(), intent.getComponent().getClassName());

            // Robolectric only records the started intent, so the test builds the activity from
            // that intent to let it run.
            Activity screen = Robolectric.buildActivity(AdScreenActivity.class, intent).setup().get();
            assertFalse(screen.isFinishing());
            waitFor(() -> events(1, "screen" + type).size() == 1, "present event");
            assertEquals(1001, events(1, "screen" + type).get(0).getInt("from_appid"));
            assertEquals(type, events(1, "screen" + type).get(0).getInt("adtype"));
        }
    }

    @Test
    public void interstitialReportsItsPresentOncePerShow() throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 2, "again"));
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null, "AdScreenActivity start");
        ActivityController<AdScreenActivity> screen =
                Robolectric.buildActivity(AdScreenActivity.class, shadow.getNextStartedActivity()).setup();
        waitFor(() -> events(1, "again").size() == 1, "present event");

        // the user leaves the ad for another app and comes back to it
        screen.pause().stop().restart().start().resume();
        // a later event, sent after any report of that resume
        UBKAd.requestAd(new AdRequest(activity, 2, "again"));
        // Events arrive in order, so once the second request event is in, any present caused by
        // the resume has arrived too.
        waitFor(() -> events(0, "again").size() == 2, "second request event");
        // A resume must not count as a new show.
        assertEquals(1, events(1, "again").size());
    }

    @Test
    public void notificationTypePostsNotificationOpeningAdDownActivity() throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 3, "notify"));
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), "notification");
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's PendingIntent carries the intent that AdDownActivity is opened with.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdDownActivity.class.getName(), intent.getComponent().getClassName());

        Activity down = Robolectric.buildActivity(AdDownActivity.class, intent).setup().get();
        // AdDownActivity finishes during setup, while the download goes on without any UI.
        assertTrue(down.isFinishing());
        waitFor(() -> !events(4, "notify").isEmpty(), "download finished event");
        // The present is reported once, for posting the notification, and the click carries the
        // notification ad's id.
        assertEquals(1, events(1, "notify").size());
        assertEquals(13, events(2, "notify").get(0).getInt("adid"));
    }

    @Test
    public void h5TypeOpensWallWhoseBridgeAnswersThePage() throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 4, "wall"));
        // No wait: BaseH5Activity starts during requestAd itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), intent.getComponent().getClassName());
        Activity h5 = Robolectric.buildActivity(BaseH5Activity.class, intent).setup().get();
        // The activity's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The failure message is the URL itself; the query must carry this device's id and app id
        // 1001.
        assertTrue(url, url.startsWith(ServerConfig.releaseHost + "/ubk/recommend/tujian.html?devid="
                + UBKAd.adContext.getDeviceId() + "&appid=1001&"));
        // The page reaches the SDK through the object registered under this name.
        UBKH5JsBridge bridge = (UBKH5JsBridge) shadowOf(web).getJavascriptInterface("UBKJSObj");

        // what the page calls
        bridge.callToPresent(14, 2001);
        // PKG must not be reported as installed before the download.
        assertFalse(bridge.isInstallPackage(PKG));
        bridge.callToDownload(14, 2001, "Daily Notes", APK, APK, PKG);
        // 100 is the status that ends this wait, once the download has been driven to completion.
        waitFor(() -> bridge.getDownloadStatus(PKG) == 100, "download status 100");

        waitFor(() -> !events(1, "wall").isEmpty(), "present event");
        List<JSONObject> present = events(1, "wall");
        assertEquals(1001, present.get(0).getInt("from_appid"));
        assertEquals(4, present.get(0).getInt("adtype"));
        waitFor(() -> !events(2, "wall").isEmpty(), "click event");
        JSONObject click = events(2, "wall").get(0);
        assertEquals(14, click.getInt("adid"));
        assertEquals(2001, click.getInt("to_appid"));
        // Closing from the page must finish the wall activity.
        bridge.close();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void h5WallOpensLinksToOtherSitesOutsideItsWebView() throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 4, "links"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity h5 = Robolectric.buildActivity(BaseH5Activity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // a link of the recommend page to another of its pages stays in the wall
        String own = ServerConfig.releaseHost + "/ubk/recommend/tujian.html?page=2";
        // True means the client took the link itself; loading it in the same WebView keeps it in
        // the wall with the bridge.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(h5).getNextStartedActivity());

        // a link to another site goes to the browser, away from the bridge
        String other = "http://other.example/page.html";
        assertTrue(client.shouldOverrideUrlLoading(web, other));
        // The other site never reaches this WebView, so its last loaded URL is still the wall
        // page.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // The other site is opened through a VIEW intent to its URI instead.
        Intent view = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(other), view.getData());
    }

    @Test
    public void sdkStartedAgainAfterDestroyShowsAds() throws Exception {
        // Stop and start again inside one test, as an app that shuts the SDK down and brings it
        // back would; tearDown then stops it a second time.
        UbkTestSupport.stop();
        UbkTestSupport.start();

        showBanner(activity, "restart");
        waitFor(() -> events(1, "restart").size() == 1, "present event");
    }
}
