package com.zalredex.dscun.ui.meet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.service.DService;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.feeds.FeedsScreens;
import com.zalredex.dscun.util.HttpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test support for the meet screens: the app's user signed in through the launch screen, the other
 * participants played over the stand-ins' HTTP API, and the app's clock moved on to the next screen.
 */
public class MeetSteps {
    /**
     * say() posts to this service's conversation path and hears() reads its poll path, both
     * through ServiceHarness.http.
     */
    static final String LEANCLOUD = "http://leancloud.server.example/1.1/";
    /**
     * Every screen started by start(); close() destroys them all, destroy() takes one out, and
     * controller() finds only screens that are in this list.
     */
    private static final List<ActivityController<? extends Activity>> sOpen = new ArrayList<>();
    /**
     * Set by signIn() and cleared by close(), so that close() destroys the service only once.
     */
    private static DService sService;

    /** A participant registered with an avatar, as the register screens leave one; its data {id, token, ...}. */
    public static JSONObject user(String name, String sex) throws Exception {
        stub.StubServer.start();
        return FeedsScreens.other(name, sex);
    }

    public static JSONObject api(String method, String url, JSONObject body, JSONObject user) throws Exception {
        return ServiceHarness.http(method, url, body, user.getString("token"));
    }

    /** The app started with this user's stored token; the screen it lands on. */
    public static Activity signIn(JSONObject me) throws Exception {
        // a frame every 16 ms: with no delay the looper never idles while an animation runs
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        SPUtil.setVirgin(false);
        SPUtil.setToken(me.getString("token"));
        sService = AppHost.startService();
        // Whatever screen the launch screen goes on to, within 30 s of the app's clock.
        return next(launch(), null, 30);
    }

    /** The app started again from its launcher, as AppHost.launch does (its activity closed at the end). */
    public static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() creates, starts and resumes the screen before it is added to the open list.
        Activity activity = start(launch);
        AppHost.settle();
        return activity;
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        sOpen.add(controller);
        return controller.get();
    }

    /** Destroys the test's activities and service, so that they leave the event bus to later tests. */
    public static void close() {
        for (ActivityController<? extends Activity> controller : sOpen) {
            controller.pause().stop().destroy();
        }
        sOpen.clear();
        // close() also runs when no sign-in happened, and twice in a test that closes and signs in
        // again.
        if (sService != null) {
            sService.onDestroy();
            sService = null;
        }
    }

    /** The user leaves the app from this screen for the desk, which covers it: it is paused and stopped. */
    public static void leave(Activity activity) {
        // The screen stays in the open list, so that back() and close() can still reach it.
        controller(activity).pause().stop();
    }

    /** The user comes back to this screen. */
    public static void back(Activity activity) {
        controller(activity).restart().resume();
    }

    /** The screen is destroyed (the system reclaims it), while the rest of the app runs on. */
    public static void destroy(Activity activity) {
        ActivityController<? extends Activity> controller = controller(activity);
        controller.pause().stop().destroy();
        // Removed so that close() does not destroy it a second time.
        sOpen.remove(controller);
    }

    private static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : sOpen) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException(activity + " is not open");
    }

    /** Runs the app's clock for these seconds; fails if an activity of this class is started meanwhile. */
    public static void none(Class<? extends Activity> cls, int seconds) throws Exception {
        // Two half-second ticks a second, e.g. 5 s means 10 ticks; every started intent is drained
        // each tick, so intents of other screens are dropped too.
        for (int i = 0; i < seconds * 2; i++) {
            tick(500);
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    fail(cls.getSimpleName() + " started");
                }
            }
        }
    }

    /**
     * Runs the app's clock half a second at a time until an activity of this class (any, when null)
     * is started, for at least these seconds of the app's clock and 30 s of real time; that
     * activity, created and resumed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls, int seconds) throws Exception {
        long end = new Date().getTime() + 30000;
        // Goes on until both limits have passed, so the real bound is whichever is later: e.g. 5 s
        // needs 10 ticks, but the loop still runs until 30 s of real time are up.
        for (int i = 0; i < seconds * 2 || new Date().getTime() < end; i++) {
            Intent intent;
            // Checked before the first tick, so a screen that is already started is returned
            // without moving the clock; intents of other screens are discarded.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls == null || cls.getName().equals(intent.getComponent().getClassName())) {
                    T activity = (T) start(intent);
                    AppHost.settle();
                    return activity;
                }
            }
            tick(500);
        }
        fail("no " + (cls == null ? "activity" : cls.getSimpleName()) + " after " + from.getClass().getSimpleName());
        return null;
    }

    /**
     * Moves the app's clock on and runs what fell due: once each, so running animations draw one
     * frame, not every frame of the time passed; then lets the worker threads answer.
     */
    public static void tick(long ms) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
        // Answers that worker threads post to the main looper during this pause run on a later
        // tick's idle, not this one.
        Thread.sleep(20);
    }

    /** Runs the app's clock until the screen shows this text (real time, as test code does not see the app's clock). */
    public static void await(Activity activity, String text) throws Exception {
        long end = new Date().getTime() + 20000;
        while (new Date().getTime() < end && !shows(activity.getWindow().getDecorView(), text)) {
            tick(50);
        }
        // Checked once more after the time runs out, so that the failure names the missing text.
        if (!shows(activity.getWindow().getDecorView(), text)) {
            fail(activity.getClass().getSimpleName() + " does not show " + text);
        }
    }

    /**
     * A view that is not VISIBLE (INVISIBLE or GONE) hides its whole subtree; a match on part of a
     * TextView's text counts.
     */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The leader waits in the queue; the app's user signs in and joins from the meet tab; the home screen. */
    public static Activity joinAfter(JSONObject leader, JSONObject me) throws Exception {
        Activity home = signIn(me);
        joinQueue(leader);
        return join(home);
    }

    /** Joins the queue from the home screen's meet tab, as the user taps it; the home screen. */
    public static Activity join(Activity home) throws Exception {
        home.findViewById(R.id.meet).performClick();
        // Join is tapped only after the tab shows that it is open.
        await(home, "开放中");
        home.findViewById(R.id.join).performClick();
        return home;
    }

    public static void joinQueue(JSONObject user) throws Exception {
        api("POST", HttpUtil.MEET_USER, new JSONObject(), user);
    }

    /** The user's current room, as the stand-in tells it. */
    public static JSONObject room(JSONObject user) throws Exception {
        return api("GET", HttpUtil.MEET_ROOM, null, user).getJSONObject("data");
    }

    /** The user says something in a conversation, through the LeanCloud stand-in. */
    public static void say(JSONObject user, String conv, String text) throws Exception {
        // The id is sent as a string, as both client and sender.
        String id = "" + user.getLong("id");
        ServiceHarness.http("POST", LEANCLOUD + "im/conversations/" + conv + "/messages",
                new JSONObject().put("client_id", id).put("from", id).put("content", text), null);
    }

    /** Types a message on the screen's chat input and sends it. */
    public static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    /** Waits until the user has received this message, through the LeanCloud stand-in. */
    public static void hears(JSONObject user, String text) throws Exception {
        // Messages are gathered over all polls, so the text is found even when an earlier poll
        // returned it.
        String heard = "";
        long end = new Date().getTime() + 20000;
        while (new Date().getTime() < end && !heard.contains(text)) {
            tick(100);
            JSONArray messages = ServiceHarness.http("GET", LEANCLOUD + "poll?clients=" + user.getLong("id"), null, null)
                    .getJSONArray("messages");
            for (int m = 0; m < messages.length(); m++) {
                heard += messages.getJSONObject(m).getString("content") + "\n";
            }
        }
        // On failure the message lists everything the user received.
        assertTrue(heard, heard.contains(text));
    }

    /**
     * With no ids given, an empty hearts array is posted.
     */
    public static void hearts(JSONObject user, String room, String role, long... to) throws Exception {
        JSONArray ids = new JSONArray();
        for (long id : to) {
            ids.put(id);
        }
        api("POST", HttpUtil.MEET_HEART, new JSONObject().put("room_id", room).put("role", role).put("hearts", ids), user);
    }
}
