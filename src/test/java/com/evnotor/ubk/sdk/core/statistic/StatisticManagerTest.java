/*
 * Robolectric test that reports made while offline are written to files in
 * ServerConfig.getEventDir and sent once the network returns. The file count in that folder tells
 * whether events are waiting. AdServer's event lists show which events have arrived.
 */
package com.evnotor.ubk.sdk.core.statistic;

import static com.evnotor.ubk.sdk.api.UbkTestSupport.events;
import static com.evnotor.ubk.sdk.api.UbkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.evnotor.ubk.sdk.api.UbkTestSupport;
import com.evnotor.ubk.sdk.config.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = UbkTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        UbkTestSupport.stop();
    }

    /**
     * A folder that doesn't exist yet counts as no stored events.
     */
    private int storedEvents() {
        File[] files = new File(ServerConfig.getEventDir()).listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void eventsMadeOfflineAreKeptAndSentOnceOnlineAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Start-up reports must be sent first, or their files would pass for this test's offline
        // event.
        waitFor(() -> storedEvents() == 0, "start-up events sent");
        // null clears the active network, so the SDK sees itself as offline.
        UbkTestSupport.setNetwork(app, null);

        UBKAd.requestAd(new AdRequest(activity, 1, "offline"));
        waitFor(() -> storedEvents() > 0, "event stored");
        // The event was stored, not sent.
        assertTrue(events(0, "offline").isEmpty());

        UbkTestSupport.setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // A new report while online also sends the stored ones, so the offline event arrives as
        // well.
        UBKAd.requestAd(new AdRequest(activity, 1, "online"));
        waitFor(() -> !events(0, "online").isEmpty(), "online event");
        assertTrue(!events(0, "offline").isEmpty());
        // Files are deleted once their events are sent, so none are sent twice.
        waitFor(() -> storedEvents() == 0, "stored events removed");
    }
}
