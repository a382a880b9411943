/*
 * Robolectric tests of how AdvertManager schedules banner fetches and guards downloads, run
 * against the AdServer stub. The first test switches ReportConfig.adScheduleMode between 0 and 1
 * and counts AdServer's recommend requests and the banners on screen. The second test moves the
 * device to a mobile network and checks that a click waits for the user to confirm. Both tests
 * rely on UbkTestSupport to start and stop the SDK around each test.
 */
package com.evnotor.ubk.sdk.core.advert;

import static com.evnotor.ubk.sdk.api.UbkTestSupport.banners;
import static com.evnotor.ubk.sdk.api.UbkTestSupport.events;
import static com.evnotor.ubk.sdk.api.UbkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.evnotor.ubk.sdk.api.UbkTestSupport;
import com.evnotor.ubk.sdk.config.ReportConfig;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertManagerTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        UbkTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        UbkTestSupport.stop();
    }

    /**
     * Looks only at the newest banner, whose image loads after the fetch answers.
     */
    private boolean lastBannerLoaded() {
        int n = banners(activity).size();
        return n > 0 && ((ImageView) banners(activity).get(n - 1).findViewById(AdBannerLayout.BannerId)).getDrawable() != null;
    }

    @Test
    public void realModeShowsFetchedAdWhileTestModeShowsCachedAdAtOnce() throws Exception {
        ReportConfig.pollIntervalMs = -1; // every request may fetch
        // Start-up may already have fetched, so counts are taken relative to this baseline.
        int fetches = AdServer.recommendRequests();

        // real mode (ad_schdule_mode 0): the ad is shown once the fetch answers
        UBKAd.requestAd(new AdRequest(activity, 1, "mode"));
        // In mode 0 nothing is added during the call; the banner waits for the fetch.
        assertEquals(0, banners(activity).size());
        waitFor(this::lastBannerLoaded, "fetched banner");
        // One request must cost exactly one fetch.
        assertEquals(fetches + 1, AdServer.recommendRequests());

        // test mode: the cached ad is shown during the call, the list refreshed behind it
        ReportConfig.adScheduleMode = 1;
        UBKAd.requestAd(new AdRequest(activity, 1, "mode"));
        // In mode 1 the cached ad is added during the call, so the count is 2 before any looper
        // runs.
        assertEquals(2, banners(activity).size());
        waitFor(() -> AdServer.recommendRequests() == fetches + 2, "background refresh");

        // real mode again: even with a cached ad, a due fetch comes first
        ReportConfig.adScheduleMode = 0;
        UBKAd.requestAd(new AdRequest(activity, 1, "mode"));
        // Mode 0 again adds nothing during the call, even with an ad in the cache.
        assertEquals(2, banners(activity).size());
        waitFor(() -> banners(activity).size() == 3, "fetched banner");
    }

    @Test
    public void offWifiADownloadWaitsForConfirmation() throws Exception {
        UBKAd.requestAd(new AdRequest(activity, 1, "confirm"));
        waitFor(this::lastBannerLoaded, "banner");
        // Banner and SDK stay loaded; only the reported network changes.
        UbkTestSupport.setNetwork(activity, ConnectivityManager.TYPE_MOBILE);

        // This is the only banner, so get(0) is the one just loaded.
        banners(activity).get(0).findViewById(AdBannerLayout.BannerId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> !events(0, "confirm").isEmpty(), "request event");
        // The request event proves reports are flowing, so an empty click list means the click was
        // really held back.
        assertTrue(events(2, "confirm").isEmpty());

        // Confirming is what lets the click and its download go ahead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !events(2, "confirm").isEmpty(), "click event after confirming");
    }
}
