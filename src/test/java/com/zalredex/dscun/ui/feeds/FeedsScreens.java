package com.zalredex.dscun.ui.feeds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.ui.HomeActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.service.DService;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.LoginEvent;
import com.zalredex.dscun.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support: the signed-in user, other users over HTTP, and looking at screens. */
public class FeedsScreens {
    /**
     * Shared by every helper that talks to the service. close() destroys it and clears the field.
     */
    public static DService service;
    /**
     * Set by the Login listener; reset before each login so a stale event cannot end the wait.
     */
    private static LoginEvent sLogin;

    /** Starts the host's service and signs a new user in through it; the user's {id, token}. */
    public static JSONObject signIn(String name, String sex) throws Exception {
        service = AppHost.startService();
        String tel = ServiceHarness.newPhone();
        JSONObject user = withAvatar(ServiceHarness.register(tel, name, sex), name, sex);
        // The listener is registered before login starts so its event cannot be missed. It is
        // unregistered after the event arrives, so later logins do not reach it.
        Object listener = new Login();
        sLogin = null;
        EventBus.getDefault().register(listener);
        service.login(tel, ServiceHarness.PASSWORD);
        until(() -> sLogin != null);
        EventBus.getDefault().unregister(listener);
        return user.put("token", SPUtil.getToken()); // the login's token supersedes the register one
    }

    public static JSONObject other(String name, String sex) throws Exception {
        return withAvatar(ServiceHarness.register(ServiceHarness.newPhone(), name, sex), name, sex);
    }

    /** Registered users carry an avatar, as the register screens require; uploaded as DService does. */
    private static JSONObject withAvatar(JSONObject user, String name, String sex) throws Exception {
        // The avatar key includes the user's id, so no two users share one image.
        String url = upload("avatar/" + user.getLong("id") + ".jpg");
        ServiceHarness.http("PUT", HttpUtil.USER, new JSONObject().put("name", name).put("sex", sex).put("avatar", url),
                user.getString("token"));
        return user;
    }

    /** A feed published over HTTP by the user with this token; its id. */
    public static long publish(String token, String text, String... images) throws Exception {
        // The images are varargs; none gives an empty image array.
        return ServiceHarness.http("POST", HttpUtil.FEEDS, new JSONObject().put("feeds_data", text)
                .put("image", new JSONArray(images)), token).getJSONObject("data").getLong("feeds_id");
    }

    /** An image put into the stand-in's storage as DService uploads one; its address. */
    public static String upload(String key) throws Exception {
        // PUTs a 60×60 image to the storage address.
        String url = HttpUtil.OSS + key;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (InputStream in = new FileInputStream(ServiceHarness.image(60, 60).getPath()); OutputStream out = c.getOutputStream()) {
            in.transferTo(out);
        }
        // The response code is only read so that the request is actually sent; it is not checked.
        c.getResponseCode();
        return url;
    }

    /** The home screen on its feeds tab, as the login screen opens it. */
    public static HomeActivity home() throws Exception {
        return start(HomeActivity.class, new Intent().putExtra("view_type", HomeActivity.FEEDS_VIEW));
    }

    /** The row of the list whose item is the feed with this id, scrolled to once it is listed. */
    public static View row(ListView list, long feedsID) throws Exception {
        // A one-element array holds the result, since the lambda cannot assign a local.
        View[] found = new View[1];
        until(() -> {
            // Child i shows adapter position firstVisible + i.
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof Feeds && ((Feeds) item).getId() == feedsID) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // If the feed is not among the visible rows, the list scrolls to it, and a later round
            // finds it laid out. If the feed is listed twice, the last match is selected.
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof Feeds && ((Feeds) item).getId() == feedsID) {
                    list.setSelection(i);
                }
            }
            return false;
        });
        return found[0];
    }

    public static boolean lists(ListView list, long feedsID) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Feeds && ((Feeds) item).getId() == feedsID) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pull to refresh. The header's scroll animations run in no time: under the paused looper the
     * clock stands still while the frame re-posts its scroll step, which would never end.
     */
    public static void pull(PtrFrameLayout frame) throws Exception {
        // The durations are set before the refresh starts so that it uses them.
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh(true, 0);
    }

    /**
     * The host's media provider, which the platform asks to scan a file:// output handed to the
     * camera; it answers with the file's own address. It also holds a picked photo (if any) with
     * the rotation the gallery keeps for it, under the content:// address it returns.
     */
    public static Uri mediaProvider(Uri photo, int orientation) {
        ContentProvider media = new ContentProvider() {
            @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
                return out;
            }
            @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
                // Any address opens the picked photo. photo is read only here, so it may be null
                // if nothing opens a file.
                return ParcelFileDescriptor.open(new java.io.File(photo.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            @Override public boolean onCreate() {
                return true;
            }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // Every query gets a single row holding the given orientation, whatever the
                // address.
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.ORIENTATION});
                row.addRow(new Object[]{orientation});
                return row;
            }
            @Override public String getType(Uri u) {
                return null;
            }
            @Override public Uri insert(Uri u, ContentValues v) {
                return null;
            }
            @Override public int delete(Uri u, String s, String[] a) {
                return 0;
            }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // The provider is attached and registered under the media authority, so resolver calls for
        // that authority reach it.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // The provider ignores the address, so any id would do.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    /**
     * Keeps the service's worker busy, as a slow network does, so that what the screens ask for
     * next waits until the returned latch is counted down (or a minute has passed).
     */
    public static CountDownLatch holdService() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // This reads the service's private field by name, so renaming it breaks this at run time.
        java.lang.reflect.Field worker = DService.class.getDeclaredField("mExecutor");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(service)).execute(() -> {
            try {
                // After 60 s the wait ends by itself, though until() gives up after 20 s first.
                latch.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return latch;
    }

    /** Presses the positive button of the dialog on screen. */
    public static void confirm() throws Exception {
        // The latest dialog may be an old, dismissed one, so the wait also requires it to be
        // showing.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    public static String dialogText() throws Exception {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void toast(String text) throws Exception {
        try {
            until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The failure message reports the toast that did show instead of a bare timeout.
            throw new AssertionError("toast shown: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A tap, a while after the last one (ButterKnife's debouncer lets one tap through per frame). */
    public static void click(View root, int id) throws Exception {
        // The field is static, so setting it on null re-enables every ButterKnife click listener
        // at once. It is read by name, so a rename fails at run time.
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        root.findViewById(id).performClick();
        AppHost.settle();
    }

    /**
     * Public, with a public onEvent, so EventBus finds the handler by reflection.
     */
    public static class Login {
        public void onEvent(LoginEvent e) {
            sLogin = e;
        }
    }

    /** The controller of the activity start() started last. */
    public static ActivityController<? extends Activity> controller;

    /**
     * Every screen start() opened, in order, for close() to tear down.
     */
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();

    /**
     * Closes the screens a test opened and its service, so that they leave the event bus (it outlives a test) and
     * no later test's events reach them.
     */
    public static void close() {
        // Screens close in reverse order, the latest first.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            sScreens.get(i).pause().stop().destroy();
        }
        sScreens.clear();
        if (service != null) {
            service.onDestroy(); // or it would take later tests' news pushes too
            service = null;
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        sScreens.add(c);
        T activity = c.get();
        AppHost.settle();
        return activity;
    }

    /** The intent next() started last, for handing a result back to its starter. */
    public static Intent started;

    /** The feed as the server holds it, seen by the user with this token. */
    public static JSONObject feed(long id, String token) throws Exception {
        return ServiceHarness.http("GET", HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + id), null, token)
                .getJSONObject("data").getJSONObject("feeds");
    }

    /** Starts the activity the given one started last. */
    public static Activity next(Activity from) throws Exception {
        // Unlike Screens.started, this does not wait. If nothing started yet, the intent is null
        // and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        started = intent;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent);
    }

    public interface Cond {
        boolean test() throws Exception;
    }

    public static void until(Cond condition) throws Exception {
        // The deadline is 20 s of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is tested first, so one that already holds returns without idling.
        while (!condition.test()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met");
            }
            // Each round moves the paused main looper's clock 50 ms and runs what fell due. It
            // then sleeps 20 ms of real time so background threads can reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The first shown view under root whose text is this. */
    public static View text(View root, String text) {
        // Only shown views count, so hidden views or views with a hidden ancestor are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root with this id (any for 0) and class. */
    public static <T extends View> T find(View root, int id, Class<T> cls) {
        // Depth-first search that checks the root before its children; id 0 matches any id.
        if ((id == 0 || root.getId() == id) && cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), id, cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text) != null;
    }
}
