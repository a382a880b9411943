package com.zalredex.dscun.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.zalredex.dscun.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support: DService bound as the screens bind it, the events it posts, and other users played
 * through the stand-in servers' HTTP API.
 */
public class ServiceHarness {
    public static final String PASSWORD = "pw123456";
    /**
     * Static, so phone numbers stay distinct across harnesses and tests in one run.
     */
    private static final AtomicInteger sPhone = new AtomicInteger(1);

    /**
     * Guarded by itself: onEvent runs on whichever thread posts, while await() reads on the test
     * thread.
     */
    private final List<Object> mEvents = new ArrayList<>();
    private ServiceController<DService> mController;
    DService service;

    /** Records every event posted on the bus. */
    public void onEvent(Object event) {
        synchronized (mEvents) {
            mEvents.add(event);
        }
    }

    ServiceHarness bind() throws Exception {
        com.zalredex.dscun.AppHost.reset();
        stub.StubServer.start();
        EventBus.getDefault().register(this);
        mController = Robolectric.buildService(DService.class).create().bind();
        // Binds the way the screens do and keeps the service behind the binder.
        service = ((DService.FeedsBinder) mController.get().onBind(new Intent())).getService();
        return this;
    }

    void unbind() {
        EventBus.getDefault().unregister(this);
        mController.unbind().destroy();
    }

    /** Idles the main looper until an event of this type matching the test arrives; takes it out. */
    @SuppressWarnings("unchecked")
    <T> T await(Class<T> type, Predicate<T> test) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idled before each scan, so events posted to the main thread are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (mEvents) {
                for (Iterator<Object> it = mEvents.iterator(); it.hasNext(); ) {
                    Object e = it.next();
                    if (type.isInstance(e) && test.test((T) e)) {
                        // Only the match is removed; earlier events that do not match stay for
                        // later awaits.
                        it.remove();
                        return (T) e;
                    }
                }
            }
            // Gives background threads time to post.
            sleep(10);
        }
        // fail() throws, so the null return is never reached.
        fail("no " + type.getSimpleName());
        return null;
    }

    <T> T await(Class<T> type) {
        return await(type, e -> true);
    }

    /** Whether an event of this type matching the test was posted (and not yet taken). */
    @SuppressWarnings("unchecked")
    <T> boolean seen(Class<T> type, Predicate<T> test) {
        synchronized (mEvents) {
            for (Object e : mEvents) {
                if (type.isInstance(e) && test.test((T) e)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Idles the main looper until the condition holds. */
    void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Checked before idling, so a condition that already holds returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- another user, over HTTP ----

    /** One JSON request; the reply, or {code, msg} of an error with "status" added. */
    public static JSONObject http(String method, String url, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Every request carries app-version; meet-token is added only when a token is given.
        c.setRequestProperty("app-version", "2.0.1");
        if (token != null) {
            c.setRequestProperty("meet-token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = c.getResponseCode();
        // Statuses of 400 or more are read from the error stream; an empty body becomes an empty
        // object, and status is always added.
        String text = new String(read(status < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8");
        JSONObject reply = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        return reply.put("status", status);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops at end of stream; a null stream gives no bytes.
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    public static String newPhone() {
        // Counter value 1 gives "13700000001", eleven digits.
        return String.format("137%08d", sPhone.getAndIncrement());
    }

    /** Registers an invited phone as the app's register screens do (an avatar is required there); the reply's data (id, token). */
    public static JSONObject register(String tel, String name, String sex) throws Exception {
        http("POST", HttpUtil.VCODE, new JSONObject().put("tel", tel), null);
        // The verify code is read back from the backend, so the phone is verified before
        // registering.
        http("GET", HttpUtil.VPHONE.replace("{telephone}", tel).replace("{code}", stub.Backend.lastVerifyCode(tel)), null, null);
        JSONObject reply = http("POST", HttpUtil.USER, new JSONObject().put("tel", tel).put("password", PASSWORD)
                .put("name", name).put("sex", sex).put("key_info", "height,weight,hometown").put("height", "170")
                .put("weight", "55").put("hometown", "北京 北京").put("avatar", HttpUtil.OSS + "avatar_" + tel), null);
        // Throws if the reply has no data object, for example when registration is refused.
        return reply.getJSONObject("data");
    }

    /** A registered user logged in through the service, with push and IM set up. */
    JSONObject signIn(String name, String sex) throws Exception {
        String tel = newPhone();
        JSONObject user = register(tel, name, sex);
        service.login(tel, PASSWORD);
        // A failed login (non-zero ret) matches nothing here and ends only when the 30 s wait runs
        // out.
        await(com.zalredex.dscun.ui.LoginEvent.class, e -> e.getRet() == 0);
        return user;
    }

    /** A JPEG file of the given size in the cache folder. */
    public static Uri image(int width, int height) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nanoTime keeps file names apart when several images are made.
        File file = new File(context.getCacheDir(), "img" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }
}
