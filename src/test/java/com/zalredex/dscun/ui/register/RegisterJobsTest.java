/*
 * Drives the register and forgotten-password flows through Robolectric activities, starting each
 * test from the login screen built in setUp. The tests move through the screens with the Screens
 * helpers. They answer the outside apps (album, camera, crop) by handing a result back to the
 * activity that started them. phoneAndCode reads the verify code from Backend only after the phone
 * step has been tapped. Each test then checks the stored user, the server's record fetched through
 * ServiceHarness.http, a toast, or which activity opened next.
 */
package com.zalredex.dscun.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.LoginActivity;
import com.zalredex.dscun.ui.Screens;
import com.zalredex.dscun.ui.feeds.FeedsScreens;
import com.zalredex.dscun.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    /**
     * A new login screen for each test; every flow starts by tapping on it.
     */
    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        // Runs before each test: the service is started first, then the login screen is set up.
        AppHost.startService();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Phone, then the verify code the server sent and a password on the code screen; that screen. */
    private static Activity phoneAndCode(Activity phoneScreen, String tel, String password,
            Class<? extends Activity> codeScreen) throws Exception {
        Screens.type(phoneScreen, R.id.phone, tel);
        Screens.tap(phoneScreen, R.id.next_step);
        // Screens.next gives the code screen that tapping next_step opened on the phone screen.
        Activity code = Screens.next(phoneScreen, codeScreen);
        // The code is looked up for this phone only after next_step is tapped, so it is the one
        // sent for this request.
        Screens.type(code, R.id.vcode, Backend.lastVerifyCode(tel));
        // Both password fields get the same value, as the code screen asks for it twice.
        Screens.type(code, R.id.password1, password);
        Screens.type(code, R.id.password2, password);
        Screens.tap(code, R.id.next_step);
        // The tap that submits the code screen is already done, so the caller only has to wait for
        // the following screen.
        return code;
    }

    /** Each picker row of the details list, answered with the picker's first choice. */
    private static void pick(ListView list, int position) {
        // Clicking the row opens its picker as a popup window.
        list.performItemClick(null, position, position);
        // The newest popup is the picker just opened; the code clicks child 1 of its content's
        // first child, which the doc comment calls the first choice.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0)).getChildAt(1).performClick();
    }

    /** The host's crop app: a square image written where the app asked. */
    public static void crop(Activity activity) throws Exception {
        // The intent the activity started last: here, the crop request.
        Intent request = Screens.started(activity);
        // The app names the file it wants the cropped image written to.
        android.net.Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A generated 200 by 200 image is copied into that output Uri through the content
        // resolver.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(ServiceHarness.image(200, 200));
             OutputStream o = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            byte[] b = new byte[8192];
            // Copies in 8 KB chunks and stops when read returns 0 or -1.
            for (int n; (n = in.read(b)) > 0; ) {
                o.write(b, 0, n);
            }
        }
        // The result repeats the output Uri, so the screen can find the square image.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    @Test
    public void register() throws Exception {
        // A new phone for each run; the end of the test registers the same phone a second time.
        String tel = ServiceHarness.newPhone();
        Screens.tap(mLogin, R.id.register);
        // Goes from the phone screen to the password screen, then on to the detail form.
        CompleteDetailActivity detail = Screens.next(phoneAndCode(Screens.next(mLogin, SetPhoneActivity.class), tel,
                "abc12345", SetPasswordActivity.class), CompleteDetailActivity.class);

        // Row 2 of the details list is the name, typed straight into its EditText.
        ListView list = (ListView) detail.findViewById(R.id.info_list);
        ((EditText) list.getChildAt(2).findViewById(R.id.e_value)).setText("新人");
        for (int row : new int[]{3, 4, 6, 7, 8, 9}) { // sex, birthday, height, weight, hometown, education
            pick(list, row);
        }
        Screens.tap(detail, R.id.avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        Intent album = Screens.started(detail);
        // a portrait photo that the gallery keeps landscape, turned a quarter
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().setData(FeedsScreens.mediaProvider(ServiceHarness.image(800, 600), 90)));
        // Peek leaves the crop request queued, so crop can take it later through Screens.started.
        Intent cropping = shadowOf(detail).peekNextStartedActivity();
        android.net.Uri photo = cropping.getData();
        assertFalse(photo.equals(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT))); // the square goes beside the photo
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the size is read and no bitmap is built.
        BitmapFactory.decodeFile(photo.getPath(), size);
        // An 800 by 600 image turned 90 degrees must be stored as 600 wide and 800 tall, so the
        // photo sent to crop is already turned upright.
        assertEquals(600, size.outWidth);
        assertEquals(800, size.outHeight);
        crop(detail);
        Screens.tap(detail, R.id.next);

        ShowInfoActivity show = Screens.next(detail, ShowInfoActivity.class);
        GridLayout items = (GridLayout) show.findViewById(R.id.show_info);
        // Taps the first three show items, which the key_info check below counts.
        for (int i = 0; i < 3; i++) {
            items.getChildAt(i).performClick();
        }
        Screens.tap(show, R.id.next);
        Screens.next(show, HomeActivity.class); // over LaunchActivity (goHome2)
        User user = SPUtil.getUser();
        assertEquals("新人", user.getName());
        // The first choice of the sex picker is stored as male.
        assertEquals("male", user.getSex());
        // The avatar must have been uploaded under the avatar folder of HttpUtil.OSS.
        assertTrue(user.getAvatar().startsWith(HttpUtil.OSS + "avatar/"));
        JSONObject me = ServiceHarness.http("GET", HttpUtil.USER, null, SPUtil.getToken()).getJSONObject("data");
        // The birthday picker's first choice reaches the server as this date.
        assertEquals("1988-01-01", me.getString("birthday"));
        // Three tapped show items give three comma-separated keys.
        assertEquals(3, me.getString("key_info").split(",").length);

        // the same phone again: taken
        show = Robolectric.buildActivity(ShowInfoActivity.class, show.getIntent()).setup().get();
        // Taps the same three items on the rebuilt screen, which sends the same phone again.
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) show.findViewById(R.id.show_info)).getChildAt(i).performClick();
        }
        // Lets the rebuilt screen finish loading before next is tapped.
        AppHost.settle();
        Screens.tap(show, R.id.next);
        // The server refuses the taken phone, and the screen shows this toast.
        Screens.toast("手机号已经注册");
    }

    @Test
    public void croppedPhotoIsNotCroppedAgainAfterATurn() throws Exception {
        // Marks external storage as mounted and sets up the FeedsScreens media provider with no
        // image and no turn before the camera step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeedsScreens.mediaProvider(null, 0);
        Screens.tap(mLogin, R.id.register);
        Activity password = phoneAndCode(Screens.next(mLogin, SetPhoneActivity.class), ServiceHarness.newPhone(),
                "abc12345", SetPasswordActivity.class);
        // The controller is kept so the screen can be recreated later.
        ActivityController<CompleteDetailActivity> screen =
                Robolectric.buildActivity(CompleteDetailActivity.class, Screens.started(password)).setup();
        CompleteDetailActivity detail = screen.get();
        Screens.tap(detail, R.id.avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = Screens.started(detail);
        // The camera is told where to write its shot; the test writes a 600 by 800 image at that
        // path.
        android.net.Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(ServiceHarness.image(600, 800).getPath()), Paths.get(shot.getPath()),
                StandardCopyOption.REPLACE_EXISTING);
        // The camera's result carries no data: the photo is only at the output path.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        crop(detail);

        detail = screen.recreate().get(); // e.g. the phone turned
        AppHost.settle();
        // After recreation, no activity such as a second crop may be started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void uninvitedPhoneOpensNotInvited() throws Exception {
        Screens.tap(mLogin, R.id.register);
        SetPhoneActivity phone = Screens.next(mLogin, SetPhoneActivity.class);
        // This phone must lead to NotInvitedActivity instead of the code screen.
        Screens.type(phone, R.id.phone, "13600000000");
        Screens.tap(phone, R.id.next_step);
        Screens.next(phone, NotInvitedActivity.class);
    }

    @Test
    public void forgetPassword() throws Exception {
        // Registers a user through Screens and keeps only its phone.
        String tel = Screens.user("忘了", "female").getString("tel");
        Screens.tap(mLogin, R.id.forget_password);
        Activity change = phoneAndCode(Screens.next(mLogin, CheckPhoneActivity.class), tel, "new12345",
                ChangePasswordActivity.class);
        // A successful change returns to the login screen and shows this toast.
        LoginActivity login = Screens.next(change, LoginActivity.class);
        Screens.toast("修改密码成功");
        // A login with ServiceHarness.PASSWORD must now get code 10002 back from the server.
        assertEquals(10002, ServiceHarness.http("POST", HttpUtil.SESSION,
                new JSONObject().put("tel", tel).put("password", ServiceHarness.PASSWORD), null).getInt("code"));
        Screens.type(login, R.id.account, tel);
        Screens.type(login, R.id.password, "new12345");
        Screens.tap(login, R.id.login);
        Screens.next(login, HomeActivity.class);
        // The new password signs in, and a token is stored.
        assertFalse(SPUtil.getToken().isEmpty());
    }
}
