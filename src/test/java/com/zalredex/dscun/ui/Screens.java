package com.zalredex.dscun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.util.HttpUtil;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: moving through the screens as a user does. */
public class Screens {

    /** A user registered as the register screens leave one (with an avatar); data with its tel. */
    public static JSONObject user(String name, String sex) throws Exception {
        String tel = ServiceHarness.newPhone();
        JSONObject user = ServiceHarness.register(tel, name, sex);
        // The register token is used to fill in the profile, so the user looks like one the
        // register screens leave behind.
        ServiceHarness.http("PUT", HttpUtil.USER, new JSONObject().put("avatar", HttpUtil.OSS + "avatar/a.jpg")
                .put("birthday", "1990-05-05").put("star", "金牛座").put("education", "本科"),
                user.getString("token"));
        // The tel is added to the returned data so tests can type it into the login screen.
        return user.put("tel", tel);
    }

    /** Such a user whose token is stored, on a later run. */
    public static JSONObject signedIn(String name, String sex) throws Exception {
        JSONObject user = user(name, sex);
        // Clearing the first-run flag and storing the token makes the next launch an auto-login.
        SPUtil.setVirgin(false);
        SPUtil.setToken(user.getString("token"));
        return user;
    }

    /** The app launched with a signed-in user's token: home, after auto-login. */
    public static HomeActivity home() throws Exception {
        return next(AppHost.launch(), HomeActivity.class);
    }

    /** Waits until the activity starts another one, checks its class, and brings that one up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = started(from);
        // This compares the target class named in the intent's component, so the started intent
        // must be explicit.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    /** The next intent the activity started, waiting for replies to land. */
    public static Intent started(Activity from) throws Exception {
        // Up to 60 rounds, settling between checks, so replies from the service can start the
        // screen.
        for (int i = 0; i < 60; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            AppHost.settle();
        }
        // The latest toast is put in the message because it usually says why nothing started.
        fail("nothing started from " + from.getClass().getSimpleName() + "; toast " + ShadowToast.getTextOfLatestToast());
        // Never reached, since fail throws.
        return null;
    }

    /** Waits until a toast with this text shows. */
    public static void toast(String text) throws Exception {
        // Stops early once the text matches; the assert after the loop reports the last text seen.
        for (int i = 0; i < 60 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A click; the main looper then runs what it posted (ButterKnife's debounce reset). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
