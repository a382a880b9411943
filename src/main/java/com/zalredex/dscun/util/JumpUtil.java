/*
 * Static navigation helpers that build Intents, put their extras under fixed string keys and start
 * screens, usually followed by a slide or fade transition applied to the calling activity. goMain
 * reads the saved MeetRoom from SPUtil and sends it through goChat, goHeart or goLoveWait, each of
 * which picks a minority or majority screen by room type. The methods ending in 2 first place a
 * base screen (LaunchActivity or HomeActivity) and then start the target above it, so Back lands
 * on that base. goGuestFeeds and backGuestFeeds share the GuestUserID stack and are meant to be
 * called as a pair.
 */
package com.zalredex.dscun.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.bean.feeds.GuestUserID;
import com.zalredex.dscun.bean.me.ChatUser;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.Result;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.LaunchActivity;
import com.zalredex.dscun.ui.LoginActivity;
import com.zalredex.dscun.ui.feeds.AvatarViewActivity;
import com.zalredex.dscun.ui.feeds.DetailFeedsActivity;
import com.zalredex.dscun.ui.feeds.FeedsImageViewActivity;
import com.zalredex.dscun.ui.feeds.GuestDetailActivity;
import com.zalredex.dscun.ui.feeds.GuestFeedsActivity;
import com.zalredex.dscun.ui.feeds.MyFeedsActivity;
import com.zalredex.dscun.ui.feeds.NewsActivity;
import com.zalredex.dscun.ui.feeds.PublishActivity;
import com.zalredex.dscun.ui.feeds.PublishImageViewActivity;
import com.zalredex.dscun.ui.feeds.ReportActivity;
import com.zalredex.dscun.ui.me.AboutActivity;
import com.zalredex.dscun.ui.me.LicenseActivity;
import com.zalredex.dscun.ui.me.LoveActivity;
import com.zalredex.dscun.ui.me.MessageActivity;
import com.zalredex.dscun.ui.me.ModifyDetailActivity;
import com.zalredex.dscun.ui.me.SessionActivity;
import com.zalredex.dscun.ui.meet.MajorityChatActivity;
import com.zalredex.dscun.ui.meet.MajorityChatMemberActivity;
import com.zalredex.dscun.ui.meet.MajorityHeartActivity;
import com.zalredex.dscun.ui.meet.MajorityLoveActivity;
import com.zalredex.dscun.ui.meet.MajorityShowActivity;
import com.zalredex.dscun.ui.meet.MinorityChatActivity;
import com.zalredex.dscun.ui.meet.MinorityHeartActivity;
import com.zalredex.dscun.ui.meet.MinorityShowActivity;
import com.zalredex.dscun.ui.meet.MinorityWaitActivity;
import com.zalredex.dscun.ui.meet.ResultActivity;
import com.zalredex.dscun.ui.register.ChangePasswordActivity;
import com.zalredex.dscun.ui.register.CheckPhoneActivity;
import com.zalredex.dscun.ui.register.CompleteDetailActivity;
import com.zalredex.dscun.ui.register.NotInvitedActivity;
import com.zalredex.dscun.ui.register.SetPasswordActivity;
import com.zalredex.dscun.ui.register.SetPhoneActivity;
import com.zalredex.dscun.ui.register.ShowInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class JumpUtil {

    /**
     * The new screen enters from the right while the old one leaves to the left;
     * overridePendingTransition affects the transition just requested, so every caller here
     * invokes it right after startActivity.
     */
    public static void rightIn(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The reverse of rightIn; in this class only goFeedsNews uses it.
     */
    public static void leftIn(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Used by the two Show screens, which slide up from the bottom.
     */
    public static void bottomIn(Activity activity) {
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    /**
     * Used by the full-screen image and avatar viewers instead of a slide.
     */
    public static void fadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void goLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes anything stacked above an existing LaunchActivity and
     * reuses that instance instead of creating a new one; LoginActivity is then started on top, so
     * Back from login returns to the launch screen. The order matters, because starting the
     * clearing intent second would remove the login screen.
     */
    public static void goLogin2(Activity activity) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        Intent intent2 = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent2);
        rightIn(activity);
    }

    public static void goRegister(Activity activity) {
        Intent intent = new Intent(activity, SetPhoneActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goNotInvited(Activity activity) {
        Intent intent = new Intent(activity, NotInvitedActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * The extra keys "register_user" and "phone" are the contract with the receiving screen, which
     * has to read the same keys.
     */
    public static void goSetPassword(Activity activity, RegisterUser user, String phone) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("register_user", user);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goCompleteDetail(Activity activity, RegisterUser user) {
        Intent intent = new Intent(activity, CompleteDetailActivity.class);
        intent.putExtra("register_user", user);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * When external storage is mounted the picker browses the external media store, otherwise the
     * internal one; the chosen image comes back to the activity's onActivityResult under
     * requestCode.
     */
    public static void goAlbum(Activity activity, int requestCode) {
        Intent intent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //应用程序可以对外存储进行读写操作
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            //外部存储不可用时从内部媒体库选取
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        }
        activity.startActivityForResult(intent, requestCode);
        rightIn(activity);
    }

    /**
     * The camera app writes the photo to the given uri, and the result arrives under REQUEST_CODE;
     * no transition is applied.
     */
    public static void goTakePhoto(Activity activity, int REQUEST_CODE, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//这里是拍照后的存放路径
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Sends the registration user, an int registration type and the avatar Uri, which goes in as a
     * Parcelable extra.
     */
    public static void goShowInfo(Activity activity, RegisterUser user, int regType, Uri avatar) {
        Intent intent = new Intent(activity, ShowInfoActivity.class);
        intent.putExtra("register_user", user);
        intent.putExtra("register_type", regType);
        intent.putExtra("register_avatar", avatar);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goForgetPassword(Activity activity) {
        // Only a request to the VM, which may ignore it; the navigation does not depend on it.
        System.gc();
        Intent intent = new Intent(activity, CheckPhoneActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goChangePassword(Activity activity, String phone) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * Example: a saved room in STATE_HEART of type ROOM_TYPE_MAJORITY goes goHeart, then
     * goMajorityHeart. No saved room, or any state other than the three handled, opens the home
     * screen on the feeds view.
     */
    public static void goMain(Activity activity) {
        MeetRoom meetRoom = SPUtil.getMeetRoom();
        if (meetRoom == null) {
            goHome(activity, HomeActivity.FEEDS_VIEW);
        } else {
            switch (meetRoom.getState()) {
                case MeetRoom.STATE_CHAT:
                    goChat(activity, meetRoom);
                    break;
                case MeetRoom.STATE_HEART:
                    goHeart(activity, meetRoom);
                    break;
                case MeetRoom.STATE_LOVE_WAIT:
                    goLoveWait(activity, meetRoom);
                    break;
                default:
                    goHome(activity, HomeActivity.FEEDS_VIEW);
                    break;
            }
        }
    }

    public static void goHome(Activity activity, int viewType) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("view_type", viewType);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * Same clearing sequence as goLogin2, but HomeActivity is placed on top with the requested
     * view_type.
     */
    public static void goHome2(Activity activity, int viewType) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        Intent intent2 = new Intent(activity, HomeActivity.class);
        intent2.putExtra("view_type", viewType);
        activity.startActivity(intent2);
        rightIn(activity);
    }

    /**
     * A room whose type matches neither constant starts nothing, so goMain can end without opening
     * a screen.
     */
    public static void goChat(Activity activity, MeetRoom room) {
        switch (room.getType()) {
            case MeetRoom.ROOM_TYPE_MINORITY:
                goMinorityChat(activity, room);
                break;
            case MeetRoom.ROOM_TYPE_MAJORITY:
                goMajorityChat(activity, room);
                break;
        }
    }

    public static void goHeart(Activity activity, MeetRoom room) {
        switch (room.getType()) {
            case MeetRoom.ROOM_TYPE_MINORITY:
                goMinorityHeart(activity, room);
                break;
            case MeetRoom.ROOM_TYPE_MAJORITY:
                goMajorityHeart(activity, room);
                break;
        }
    }

    /**
     * In the love-wait state a minority room opens the wait screen and a majority room opens the
     * love screen.
     */
    public static void goLoveWait(Activity activity, MeetRoom room) {
        switch (room.getType()) {
            case MeetRoom.ROOM_TYPE_MINORITY:
                goMinorityWait(activity, room);
                break;
            case MeetRoom.ROOM_TYPE_MAJORITY:
                goMajorityLove(activity, room);
                break;
        }
    }

    /**
     * The start goes through the passed Context rather than the activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set; the bottom-in transition is still requested on the activity.
     */
    public static void goMinorityShow(Context app, Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MinorityShowActivity.class);
        intent.putExtra("room", room);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//非Activity 启动Activity需要添加新的栈
        app.startActivity(intent);
        bottomIn(activity);
    }

    public static void goMinorityChat(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MinorityChatActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMinorityHeart(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MinorityHeartActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMinorityWait(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MinorityWaitActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * Same pattern as goMinorityShow: start through the passed Context with NEW_TASK, and a bottom
     * transition on the activity.
     */
    public static void goMajorityShow(Context app, Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MajorityShowActivity.class);
        intent.putExtra("room", room);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//非Activity 启动Activity需要添加新的栈
        app.startActivity(intent);
        bottomIn(activity);
    }

    public static void goMajorityChat(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MajorityChatActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMajorityChatMember(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MajorityChatMemberActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMajorityHeart(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MajorityHeartActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMajorityLove(Activity activity, MeetRoom room) {
        Intent intent = new Intent(activity, MajorityLoveActivity.class);
        intent.putExtra("room", room);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * The results list goes in as a Parcelable ArrayList under "results", so Result has to be
     * Parcelable.
     */
    public static void goMeetResult(Activity activity, ArrayList<Result> results) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putParcelableArrayListExtra("results", results);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goModifyDetail(Activity activity, RegisterUser user) {
        Intent intent = new Intent(activity, ModifyDetailActivity.class);
        intent.putExtra("register_user", user);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goMyFeed(Activity activity) {
        Intent intent = new Intent(activity, MyFeedsActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goLove(Activity activity) {
        Intent intent = new Intent(activity, LoveActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * HomeActivity opens on the "me" view and LoveActivity is then stacked on it, so Back from the
     * love screen shows that home view; no clearing flags are set, so earlier screens stay
     * beneath.
     */
    public static void goLove2(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("view_type", HomeActivity.ME_VIEW);
        activity.startActivity(intent);
        Intent intent2 = new Intent(activity, LoveActivity.class);
        activity.startActivity(intent2);
        rightIn(activity);
    }

    public static void goSession(Activity activity) {
        Intent intent = new Intent(activity, SessionActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goChatMessage(Activity activity, ChatUser user) {
        Intent intent = new Intent(activity, MessageActivity.class);
        intent.putExtra("user", user);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * Same two-step stacking as goLove2, ending on the message screen for the given chat user.
     */
    public static void goChatMessage2(Activity activity, ChatUser user) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("view_type", HomeActivity.ME_VIEW);
        activity.startActivity(intent);
        Intent intent2 = new Intent(activity, MessageActivity.class);
        intent2.putExtra("user", user);
        activity.startActivity(intent2);
        rightIn(activity);
    }

    public static void goAbout(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    public static void goLicense(Activity activity) {
        Intent intent = new Intent(activity, LicenseActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * The only screen that slides in from the left; the count travels as the int extra
     * "news_number".
     */
    public static void goFeedsNews(Activity activity, int num) {
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("news_number", num);
        activity.startActivity(intent);
        leftIn(activity);
    }

    public static void goFeedsPublish(Activity activity) {
        Intent intent = new Intent(activity, PublishActivity.class);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * Returns to the activity's onActivityResult under requestCode; image_index selects which of
     * the uris is shown first. No transition is applied.
     */
    public static void goPublishImageView(Activity activity, ArrayList<Uri> uris, int index, int requestCode) {
        Intent intent = new Intent(activity, PublishImageViewActivity.class);
        intent.putParcelableArrayListExtra("image_uris", uris);
        intent.putExtra("image_index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goFeedsImageView(Activity activity, List<String> urls, int index) {
        // The urls are copied into an ArrayList because putExtra has no overload for a plain List;
        // the copy is stored as a Serializable extra.
        ArrayList<String> tmps = new ArrayList<>();
        tmps.addAll(urls);
        Intent intent = new Intent(activity, FeedsImageViewActivity.class);
        intent.putExtra("image_urls", tmps);
        intent.putExtra("image_index", index);
        activity.startActivity(intent);
        fadeIn(activity);
    }

    /**
     * Because the start goes through the fragment, the result is delivered to the fragment's
     * onActivityResult; the activity only supplies the Intent context and the transition.
     */
    public static void goRealFeedsDetailForResult1(Activity activity, Fragment fragment, long feedId, long userId, int requestCode) {
        Intent intent = new Intent(activity, DetailFeedsActivity.class);
        intent.putExtra("input_feeds_id", feedId);
        intent.putExtra("input_user_id", userId);
        fragment.startActivityForResult(intent, requestCode);
        rightIn(activity);
    }

    /**
     * Like the fragment version, but the result goes to the activity and the extra input_news_pos
     * carries a list position.
     */
    public static void goRealFeedsDetailForResult2(Activity activity, long feedId, long userId, int requestCode, int pos) {
        Intent intent = new Intent(activity, DetailFeedsActivity.class);
        intent.putExtra("input_feeds_id", feedId);
        intent.putExtra("input_user_id", userId);
        intent.putExtra("input_news_pos", pos);
        activity.startActivityForResult(intent, requestCode);
        rightIn(activity);
    }

    public static void goReportFeeds(Activity activity, Long id) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("feeds_id", id);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * A screen is started only if GuestUserID.contains reports the id absent, and the id is pushed
     * only after the start. A repeat request for an id still held therefore does nothing.
     */
    public static void goGuestFeeds(Activity activity, Long userId) {
        if (!GuestUserID.getInstance().contains(userId)) {
            Intent intent = new Intent(activity, GuestFeedsActivity.class);
            intent.putExtra("user_id", userId);
            activity.startActivity(intent);
            GuestUserID.getInstance().push(userId);
            rightIn(activity);
        }
    }

    /**
     * Pops GuestUserID, undoing the push made by goGuestFeeds; it should be called when a guest
     * feeds screen closes, so the ids held stay in step with the open screens.
     */
    public static void backGuestFeeds() {
        GuestUserID.getInstance().pop();
    }

    public static void goAvatarView(Activity activity, Long userId) {
        Intent intent = new Intent(activity, AvatarViewActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
        fadeIn(activity);
    }

    public static void goGuestInfo(Activity activity, GuestUser guestUser) {
        Intent intent = new Intent(activity, GuestDetailActivity.class);
        // The cast selects the Parcelable overload of putExtra, so the receiver must read "user"
        // as a Parcelable.
        intent.putExtra("user", (Parcelable) guestUser);
        activity.startActivity(intent);
        rightIn(activity);
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME starts the launcher, which sends the app to the background
     * without finishing its activities; NEW_TASK lets the launcher run in its own task.
     */
    public static void goDesk(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
    }


}
