package com.zalredex.dscun;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalredex.dscun.service.DService;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: what the host does for the app under Robolectric. It starts the stand-in servers,
 * creates DService and hands its binder to every bindService, and launches the MAIN/LAUNCHER activity.
 */
public class AppHost {
    /**
     * This is the service from the last startService, kept so that the next reset can destroy it.
     */
    private static DService sService;

    public static DService startService() throws Exception {
        // Reset runs before the servers and the new service start, so nothing from an earlier test
        // can answer this test's events.
        reset();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DService service = sService = Robolectric.setupService(DService.class);
        // Robolectric hands this binder to every bindService call on DService, so the app binds to
        // the instance created here rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DService.class),
                service.onBind(new Intent(app, DService.class)));
        return service;
    }

    /**
     * Ends what an earlier test left running in this JVM: its service, and every subscriber of the
     * static EventBus (its screens), so that they don't answer this test's events.
     */
    public static void reset() throws Exception {
        if (sService != null) {
            sService.onDestroy();
            sService = null;
        }
        // Clearing the static default makes the next EventBus.getDefault build a fresh bus that
        // has no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // each test's app is a device of its own, so pushes still on their way to an earlier one miss it
        Field installation = com.avos.avoscloud.AVInstallation.class.getDeclaredField("sCurrent");
        installation.setAccessible(true);
        installation.set(null, null);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent; without a MAIN/LAUNCHER
        // activity the intent is null and this line throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Settling here lets start-up replies land before the caller inspects the screen.
        settle();
        return activity;
    }

    /** Runs the main looper for a while, so that replies and image loads from other threads land. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms give about half a second; the real sleep lets other threads post
        // their results, and the next idle runs them.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }
}
