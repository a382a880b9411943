/*
 * Typed getters and setters for app settings, each pair bound to one preference key and to the
 * user or global scope of BaseSPUtil. Plain values go straight through putString, putLong and
 * putBoolean, while objects are Java-serialized to Base64 and stored as text. Per-user and
 * per-type entries append the id or type to a shared key, giving one entry per id. Values in the
 * user scope are wiped by clean(SCOPE_USER); global ones, such as the last login, the feeds post
 * times and the installation id, remain.
 */
package com.zalredex.dscun.sp;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.bean.feeds.GuestUserID;
import com.zalredex.dscun.bean.me.MyLove;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetStatus;
import com.zalredex.dscun.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SPUtil extends BaseSPUtil {
    /**
     * Prefix for most keys, so KEY_TOKEN is "1.0_token"; changing it leaves entries saved under
     * the old prefix unreachable through these keys.
     */
    public final static String VERSION = "1.0_";

    public final static String KEY_TOKEN = VERSION + "token";
    public final static String KEY_VIRGIN = VERSION + "virgin";
    public final static String KEY_LAST_USER_TEL = VERSION + "last_user_tel";
    public final static String KEY_LAST_USER_ID = VERSION + "last_user_id";
    public final static String KEY_LAST_PUB_FEEDS_TIME = VERSION + "last_pub_feeds_time";

    public final static String KEY_SESSION_RED_DOT = VERSION + "session_red_dot";
    public final static String KEY_USER = VERSION + "user";
    public final static String KEY_GUEST_USER = VERSION + "guest_user";
    public final static String KEY_MY_LOVE = VERSION + "my_love";
    public final static String KEY_RED_DOT = VERSION + "red_dot";

    public final static String KEY_MEET_STATUS = VERSION + "meet_status";
    public final static String KEY_MEET_ROOM = VERSION + "meet_room";

    /**
     * These keys carry no VERSION prefix and are stored under their bare names.
     */
    public final static String KEY_UPDATE_ME_TIME = "update_me_time";
    public final static String KEY_LAST_SYS_FEEDS_TIME = "last_sys_feeds_time";
    public final static String KEY_LAST_SYS_FEEDS_ID = "last_sys_feeds_id";
    public final static String KEY_IID = "installation_id";
    public final static String KEY_GUEST_USER_ID = "guest_user_id";

    /*
     * Token
     * */
    public static String getToken() {
        // Null when never set, or after setToken(null), since storing null removes the key.
        return getString(KEY_TOKEN, SCOPE_USER);
    }

    public static void setToken(String token) {
        putString(KEY_TOKEN, token, SCOPE_USER);
    }

    /*
     * Virgin means app is clean now(fresh install or reset)
     * */
    public static Boolean getVirgin() {
        // Reads as true when never stored, so a fresh install counts as virgin until
        // setVirgin(false) is called.
        return getBoolean(KEY_VIRGIN, SCOPE_GLOBAL);
    }

    public static void setVirgin(Boolean value) {
        putBoolean(KEY_VIRGIN, value, SCOPE_GLOBAL);
    }

    /*
     * User
     * */
    public static User getUser() {
        String sUser = getString(KEY_USER, SCOPE_USER);
        // As with every object getter here, this returns null when the entry is absent or cannot
        // be decoded, and the cast assumes the stored object has the expected type.
        return (User) deserialize(sUser);
    }

    public static void setUser(User user) {
        // A null user serializes to null, which removes the stored entry.
        String sUser = serialize(user);
        putString(KEY_USER, sUser, SCOPE_USER);
    }

    /*
     * My love
     * */
    public static MyLove getMyLove() {
        String sLove = getString(KEY_MY_LOVE, SCOPE_USER);
        return (MyLove) deserialize(sLove);
    }

    public static void setMyLove(MyLove myLove) {
        String sLove = serialize(myLove);
        putString(KEY_MY_LOVE, sLove, SCOPE_USER);
    }

    /*
     * Guest user
     * */
    public static GuestUser getGuestUser(long userID) {
        // Key is the prefix plus the id, so id 42 reads "1.0_guest_user42".
        String sUser = getString(KEY_GUEST_USER+userID, SCOPE_USER);
        return (GuestUser) deserialize(sUser);
    }

    public static void setGuestUser(GuestUser user) {
        String sUser = serialize(user);
        // user must be non-null; its id picks the entry, matching what getGuestUser(id) reads.
        putString(KEY_GUEST_USER+user.getId(), sUser, SCOPE_USER);
    }

    /*
     * Red dot
     */
    public static Date getRedDot(int type) {
        String sDate = getString(KEY_RED_DOT+type, SCOPE_USER);
        if (sDate == null)
            return new GregorianCalendar(1900, Calendar.JANUARY, 0).getTime();
        return DateUtil.getDate(sDate);
    }

    public static void setRedDot(int type, Date date) {
        // Dates are kept as text made by DateUtil.getSDate and read back with DateUtil.getDate, so
        // the two formats must match.
        String sDate = DateUtil.getSDate(date);
        putString(KEY_RED_DOT+type, sDate, SCOPE_USER);
    }

    /*
     * Meet status
     */
    public static MeetStatus getMeetStatus() {
        String sStatus = getString(KEY_MEET_STATUS, SCOPE_USER);
        return (MeetStatus) deserialize(sStatus);
    }

    public static void setMeetStatus(MeetStatus status) {
        String sStatus = serialize(status);
        putString(KEY_MEET_STATUS, sStatus, SCOPE_USER);
    }

    /*
     * Meet room
     */
    public static MeetRoom getMeetRoom() {
        String sRoom = getString(KEY_MEET_ROOM, SCOPE_USER);
        return (MeetRoom) deserialize(sRoom);
    }

    public static void setMeetRoom(MeetRoom room) {
        String sRoom = serialize(room);
        putString(KEY_MEET_ROOM, sRoom, SCOPE_USER);
    }

    /*
     *  Last tel used to login
     * */
    public static String getLastUserTel() {
        return getString(KEY_LAST_USER_TEL, SCOPE_GLOBAL);
    }

    public static void setLastUserTel(String tel) {
        putString(KEY_LAST_USER_TEL, tel, SCOPE_GLOBAL);
    }

    /*
     *  Last user id logged on this client
     * */
    public static Long getLastUserId() {
        // Reads as 0 when never set.
        return getLong(KEY_LAST_USER_ID, SCOPE_GLOBAL);
    }

    public static void setLastUserId(Long userId) {
        putLong(KEY_LAST_USER_ID, userId, SCOPE_GLOBAL);
    }

    /*
     * Session red dot time
     * */
    public static long getSessionRedDot(long userID) {
        // One entry per user, so userID 7 uses "1.0_session_red_dot7"; reads as 0 when never set.
        return getLong(KEY_SESSION_RED_DOT+userID, SCOPE_USER);
    }

    public static void setSessionRedDot(long userID, long time) {
        putLong(KEY_SESSION_RED_DOT+userID, time, SCOPE_USER);
    }

    /*
     * Last post feeds time
     * */
    public static long getLastFeedsTime(long userID) {
        // Stored in the global scope, so this per-user time survives clean(SCOPE_USER).
        return getLong(KEY_LAST_PUB_FEEDS_TIME+userID, SCOPE_GLOBAL);
    }

    public static void setLastFeedsTime(long userID, long time) {
        putLong(KEY_LAST_PUB_FEEDS_TIME+userID, time, SCOPE_GLOBAL);
    }

    /*
     * Last me change time
     * */
    public static long getUpdateMeTime() {
        return getLong(KEY_UPDATE_ME_TIME, SCOPE_USER);
    }

    public static void setUpdateMeTime(long time) {
        putLong(KEY_UPDATE_ME_TIME, time, SCOPE_USER);
    }

    /*
     * Last sys feeds time and id
     * */
    public static long getSysFeedsTime() {
        return getLong(KEY_LAST_SYS_FEEDS_TIME, SCOPE_USER);
    }

    public static void setSysFeedsTime(long time) {
        putLong(KEY_LAST_SYS_FEEDS_TIME, time, SCOPE_USER);
    }

    /**
     * Time and ID are separate entries, each written by its own setter.
     */
    public static long getSysFeedsID() {
        return getLong(KEY_LAST_SYS_FEEDS_ID, SCOPE_USER);
    }

    public static void setSysFeedsID(long feedsID) {
        putLong(KEY_LAST_SYS_FEEDS_ID, feedsID, SCOPE_USER);
    }

    /*
     * Installation ID
     * */
    public static String getIID() {
        // Global scope, so the installation id is kept when the user scope is cleaned.
        return getString(KEY_IID, SCOPE_GLOBAL);
    }

    public static void setIID(String iid) {
        putString(KEY_IID, iid, SCOPE_GLOBAL);
    }

    /*
     * Guest user IDs
     * */
    public static GuestUserID getGuestID() {
        String sIDS = getString(KEY_GUEST_USER_ID, SCOPE_USER);
        return (GuestUserID) deserialize(sIDS);
    }

    public static void setGuestID(GuestUserID ids) {
        String sIDS = serialize(ids);
        putString(KEY_GUEST_USER_ID, sIDS, SCOPE_USER);
    }

    public static void cleanGuestID() {
        // Stores a freshly constructed GuestUserID instead of removing the key, so getGuestID
        // afterwards returns that object rather than null.
        String sIDS = serialize(new GuestUserID());
        putString(KEY_GUEST_USER_ID, sIDS, SCOPE_USER);
    }
}
