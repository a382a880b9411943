/*
 * Builds a meeting room from a JSON object: the room and conversation ids, one leading user, a
 * list of supporting users, and four timestamps that split the room's life into phases. The
 * constructor runs `setUser` before `setTime`. `setUser` sets the room type by comparing the
 * leading user's id with the id of the `User` singleton. `getState` places the server time from
 * `DateUtil` into a phase, and `getDiffTime` gives the milliseconds left in that phase.
 */
package com.zalredex.dscun.bean.meet;

import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetRoom implements Serializable {

    static public String JSON_KEY_ROOM_ID = "room_id";
    static public String JSON_KEY_CONV_ID = "conv_id";
    static public String JSON_KEY_LEADING = "leading";
    static public String JSON_KEY_SUPPORT = "support";
    static public String JSON_KEY_START_TIME = "start_time";
    static public String JSON_KEY_CHAT_TIME = "chat_time";
    static public String JSON_KEY_HEART_TIME = "heart_time";
    static public String JSON_KEY_COMMENT_TIME = "comment_time";

    /**
     * `setUser` picks the type: MINORITY when the current user is the leading user, MAJORITY
     * otherwise.
     */
    static public final int ROOM_TYPE_MAJORITY = 0;
    static public final int ROOM_TYPE_MINORITY = 1;
    /**
     * These are the values `getState` returns and the values `getDiffTime` switches on.
     */
    static public final int STATE_NORMAL = 0;
    static public final int STATE_CHAT = 1;
    static public final int STATE_HEART = 2;
    static public final int STATE_LOVE_WAIT = 3;
    public static final int ROOM_DELTA_TIME = 3;

    private MeetUser leading;
    private List<MeetUser> support;
    private int type;
    private String id;
    private String convID;

    private Date chatBegin;
    private Date heartBegin;
    private Date loveBegin;
    private Date loveEnd;

    public MeetRoom(JSONObject jRoom) {
        id = jRoom.optString(JSON_KEY_ROOM_ID);
        convID = jRoom.optString(JSON_KEY_CONV_ID);
        setUser(jRoom);
        setTime(jRoom);

    }

    public void setUser(JSONObject jRoom) {
        JSONArray jLeading = jRoom.optJSONArray(JSON_KEY_LEADING);
        // Only the first element of the leading array is read; any later elements are ignored.
        leading = new MeetUser((JSONObject) jLeading.opt(0));
        if (leading.getId() == User.getInstance().getId()) {
            type = ROOM_TYPE_MINORITY;
        } else {
            type = ROOM_TYPE_MAJORITY;
        }

        support = new ArrayList<>();
        JSONArray jSupports = jRoom.optJSONArray(JSON_KEY_SUPPORT);
        // The loop has no length bound. It ends at the first index where `optJSONObject` returns
        // null, which is past the end or at a non-object element, so entries after such an element
        // are skipped.
        for (int i = 0; ; i++) {
            JSONObject jSuport = jSupports.optJSONObject(i);
            if (jSuport == null) {
                break;
            } else {
                MeetUser user = new MeetUser(jSuport);
                support.add(user);
            }
        }
    }

    /**
     * Each boundary builds on the one before it. With chat_time 300, heart_time 60 and
     * comment_time 120, heartBegin is start+300, loveBegin is start+360 and loveEnd is start+480,
     * in whatever unit `DateUtil.add` uses. A missing key reads as 0 through `optInt`, so that
     * phase has zero length.
     */
    public void setTime(JSONObject jRoom) {
        // 开始时间
        Date startTime = DateUtil.getDate(jRoom.optString(JSON_KEY_START_TIME));
        chatBegin = DateUtil.add(startTime, 0);

        // 热情开始时间=开始时间+文字聊天的时间
        int chatTime = jRoom.optInt(JSON_KEY_CHAT_TIME);
        heartBegin = DateUtil.add(chatBegin, chatTime);

        // 真爱开始时间=热情开始时间+爱心按钮的时间
        int heartTime = jRoom.optInt(JSON_KEY_HEART_TIME);
        loveBegin = DateUtil.add(heartBegin, heartTime);

        // 真爱结束时间=真爱开始时间+猜猜SP的时间
        int commentTime = jRoom.optInt(JSON_KEY_COMMENT_TIME);
        loveEnd = DateUtil.add(loveBegin, commentTime);
    }

    public String getId() {
        return id;
    }

    public String getConvID() {
        return convID;
    }

    public int getType() {
        return type;
    }

    public List<MeetUser> getSupport() {
        return support;
    }

    public MeetUser getLeading() {
        return leading;
    }

    /**
     * The leading user is checked first, then the supporters in list order. It returns null when
     * no id matches.
     */
    public MeetUser findUser(long id) {
        MeetUser findUser = null;

        if (id == leading.getId()) {
            findUser = leading;
        } else {
            for (MeetUser user : support) {
                if (user.getId() == id) {
                    findUser = user;
                    break;
                }
            }
        }
        return findUser;
    }

    /**
     * Each phase is half-open: from its own begin, up to but not including the next phase's begin.
     * A time before chatBegin, or at or after loveEnd, leaves STATE_NORMAL.
     */
    public int getState() {
        Date now = DateUtil.getServerDate();
        int state = STATE_NORMAL;
        if ((now.equals(chatBegin) || now.after(chatBegin)) && now.before(heartBegin)) {
            state = STATE_CHAT;
        } else if ((now.equals(heartBegin) || now.after(heartBegin)) && now.before(loveBegin)) {
            state = STATE_HEART;
        } else if ((now.equals(loveBegin) || now.after(loveBegin)) && now.before(loveEnd)) {
            state = STATE_LOVE_WAIT;
        }
        return state;
    }

    /**
     * Returns the milliseconds until the end of the given phase. For example, STATE_HEART with
     * loveBegin 5 s away gives 5000. STATE_NORMAL or any other value gives 0, and a phase that has
     * already ended gives a negative number.
     */
    public long getDiffTime(int state) {
        long diffTime = 0L;
        Date now = DateUtil.getServerDate();
        switch (state) {
            case STATE_CHAT:
                diffTime = heartBegin.getTime() - now.getTime();
                break;
            case STATE_HEART:
                diffTime = loveBegin.getTime() - now.getTime();
                break;
            case STATE_LOVE_WAIT:
                diffTime = loveEnd.getTime() - now.getTime();
                break;
        }

        return diffTime;
    }
}
