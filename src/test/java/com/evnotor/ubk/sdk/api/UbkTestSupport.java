package com.evnotor.ubk.sdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.advert.AdvertManager;
import com.evnotor.ubk.sdk.core.pkgmg.PackageInstallManager;
import com.evnotor.ubk.sdk.core.statistic.StatisticManager;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stub.AdServer;
import stub.StubServer;

/** Starts the SDK the way the app does, against the stand-in ad server, and resets it afterwards. */
public class UbkTestSupport {

    /** UBKAd.initialize as the Application calls it; returns once the device is registered. */
    public static Application start() throws Exception {
        // The server is started before the SDK, which registers the device against it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The network is set before initialize, so it is in place for anything the SDK checks
        // while starting.
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        if (UBKAd.adContext != null && UBKAd.adContext.getAppContext() != app) {
            stop(); // left over from an earlier test: the singletons hold its context
        }
        UBKAd.initialize(app);
        // A zero device id means registration has not answered yet.
        waitFor(() -> UBKAd.adContext.getDeviceId() != 0 && UBKAd.adContext.getAdManager() != null,
                "device registration");
        return app;
    }

    /** UBKAd.destory, then forget the singletons so the next test starts the SDK anew. */
    public static void stop() throws Exception {
        if (UBKAd.adContext != null) {
            // Reflection on private names: renaming mWorkThread, instance, mDevid or sInstance
            // makes these lines fail at runtime.
            HandlerThread worker = (HandlerThread) field(AdContext.class, "mWorkThread").get(UBKAd.adContext);
            // let the worker finish what is queued (its reports need the Volley queue still up)
            AtomicBoolean drained = new AtomicBoolean();
            // post returns false once the worker's looper is quitting, and then there is no queue
            // to wait for.
            if (worker.isAlive() && new Handler(worker.getLooper()).post(() -> drained.set(true))) {
                waitFor(drained::get, "worker queue");
            }
            UBKAd.destory();
            long end = System.currentTimeMillis() + 20000;
            // The main looper is run while waiting, because the worker may be waiting on work
            // posted to it. The 20 s limit matches waitFor.
            while (worker.isAlive() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        }
        // Reset even when adContext is null, so a start that failed halfway leaves nothing behind.
        // Static fields take null as the target.
        field(AdContext.class, "instance").set(null, null);
        // mDevid is set with a Long, which Field.set unboxes into the long field.
        field(AdContext.class, "mDevid").set(null, 0L);
        field(AdvertManager.class, "sInstance").set(null, null);
        field(PackageInstallManager.class, "sInstance").set(null, null);
        field(StatisticManager.class, "sInstance").set(null, null);
        UBKAd.adContext = null;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** type is a ConnectivityManager.TYPE_*, or null for no network. */
    public static void setNetwork(Context context, Integer type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null clears the active network, so the platform reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (where Volley answers) until cond holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier cond, String what) throws InterruptedException {
        // The limit is wall-clock time. The condition is tested first, so one that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass moves the looper's clock 100 ms but sleeps only 10 ms, so a task posted 5
            // s ahead runs after about 50 passes. The sleep gives real threads such as Volley's
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Events the stand-in got with this sub type and ad tag. */
    public static List<JSONObject> events(int subType, String tag) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : AdServer.events(subType)) {
            // Only events whose ubit equals the tag count, and a null tag throws. Order is that of
            // AdServer.events.
            if (tag.equals(e.optString("ubit"))) {
                out.add(e);
            }
        }
        return out;
    }

    public static List<AdBannerLayout> banners(Activity activity) {
        List<AdBannerLayout> out = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are seen; a banner nested deeper is missed.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof AdBannerLayout) {
                out.add((AdBannerLayout) child);
            }
        }
        return out;
    }
}
