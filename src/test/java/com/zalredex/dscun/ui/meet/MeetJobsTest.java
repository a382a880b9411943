/*
 * Walks the meet flow through the screens using the MeetSteps helpers. It covers joining and
 * leaving the queue from the meet tab, and the supporter (Majority) and leader (Minority) paths
 * through show, chat, heart, love or wait, and result screens. It also covers back from the desk,
 * screens destroyed mid-phase, restarts and the closed-hours countdown. Other participants join,
 * talk, send hearts and send evaluations over the HTTP API, and outcomes are read back from the
 * server. Timed phases are driven by tick and by next with a limit.
 */
package com.zalredex.dscun.ui.meet;

import static com.zalredex.dscun.ui.meet.MeetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.zalredex.dscun.R;
import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetStatus;
import com.zalredex.dscun.bean.meet.Result;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.me.MessageActivity;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.view.CircleDot;


import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The meet jobs through the screens, signed in, with the other participants played over
 * the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetJobsTest {

    /**
     * Runs after every test so that screens from one test never reach the next.
     */
    @After
    public void tearDown() {
        close();
    }

    @Test
    public void meetTabJoinsAndLeavesTheQueue() throws Exception {
        Activity home = signIn(user("我", "male"));
        assertEquals(HomeActivity.class, home.getClass());
        home.findViewById(R.id.meet).performClick();
        // When open all day, the tab shows the open hours and the open container.
        await(home, "00:00-23:59开放中");
        assertEquals(View.VISIBLE, home.findViewById(R.id.open_container).getVisibility());

        home.findViewById(R.id.join).performClick();
        await(home, "正在为你安排房间");
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_container).getVisibility());
        // Leaving the queue hides the join container (INVISIBLE) and brings back the open label.
        home.findViewById(R.id.leave_meet).performClick();
        await(home, "开放中");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.join_container).getVisibility());

        // no one of the other sex comes within the wait; the waiting dots end and are replaced, 12 at a time
        home.findViewById(R.id.join).performClick();
        ViewGroup atomic = (ViewGroup) home.findViewById(R.id.atomic);
        // the service polls every 3 s of real time, while the app's clock runs a second a tick
        for (long end = new Date().getTime() + 30000; ShadowToast.getTextOfLatestToast() == null && new Date().getTime() < end; ) {
            tick(1000);
            // At most 12 waiting dots may be on screen after any tick.
            assertTrue(atomic.getChildCount() <= 12);
        }
        // No one joined, so the wait ends with the no-room toast and the tab returns to open.
        assertEquals("目前没有房间，请稍后尝试", ShadowToast.getTextOfLatestToast());
        await(home, "开放中");
    }

    @Test
    public void supporterChatsHeartsAndRatesTheLeader() throws Exception {
        JSONObject her = user("小红", "female"), me = user("小明", "male");
        // joinAfter is given her first and me second. This test then follows me through the
        // supporter (Majority) screens.
        Activity home = joinAfter(her, me);
        MajorityShowActivity show = next(home, MajorityShowActivity.class, 30);
        await(show, "你将认识小红MM");

        MajorityChatActivity chat = next(show, MajorityChatActivity.class, 5);
        await(chat, "小红MM已加入");
        JSONObject room = room(her);
        // She speaks in the room's conversation over HTTP. hears then checks that my message
        // reached her.
        say(her, room.getString("conv_id"), "你好呀");
        await(chat, "你好呀");
        send(chat, "很高兴认识你");
        hears(her, "很高兴认识你");
        chat.findViewById(R.id.next).performClick();
        await(next(chat, MajorityChatMemberActivity.class, 5), "小明");

        // Her heart to me, sent as the room's leader.
        hearts(her, room.getString("room_id"), "leading", me.getLong("id"));
        MajorityHeartActivity heart = next(chat, MajorityHeartActivity.class, 60);
        GridView candidates = heart.findViewById(R.id.avatar);
        // Picking the first candidate changes the count shown to 4.
        candidates.performItemClick(null, 0, 0);
        await(heart, "4颗");

        MajorityLoveActivity love = next(heart, MajorityLoveActivity.class, 60);
        ((RatingBar) love.findViewById(R.id.rating)).setRating(4);
        ((EditText) love.findViewById(R.id.comment)).setText("很有趣");
        // The rating of 4 and the comment are entered before the love phase ends, and the result
        // screen then names her.
        await(next(love, ResultActivity.class, 60), "小红");
        JSONObject told = api("GET", HttpUtil.MEET_MY_HEART, null, her).getJSONObject("data").getJSONObject("leading");
        assertEquals("[\"很有趣\"]", told.getJSONArray("comment").toString());
        // Scores are counted per rating value from index 0. My rating of 4 adds 1 at index 3.
        assertEquals(1, told.getJSONArray("score").getInt(3));
        // Her record holds my comment and my heart, with my id.
        assertEquals(me.getLong("id"), told.getJSONArray("heart").getJSONObject(0).getLong("id"));
    }

    @Test
    public void leaderChatsHeartsAndWaits() throws Exception {
        JSONObject me = user("小芳", "female"), him = user("阿强", "male");
        Activity home = join(signIn(me)); // first in the queue, so she leads
        // Lets her join settle before he joins, so she is first in the queue.
        AppHost.settle();
        joinQueue(him);
        MinorityShowActivity show = next(home, MinorityShowActivity.class, 30);
        await(show, "你将认识1位GG");

        MinorityChatActivity chat = next(show, MinorityChatActivity.class, 5);
        await(chat, "1位GG已加入");
        JSONObject room = room(me);
        say(him, room.getString("conv_id"), "你好");
        await(chat, "你好");
        send(chat, "大家好");
        hears(him, "大家好");
        ((GridView) chat.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        // Clicking the first member opens a dialog with his name. It is dismissed before the heart
        // phase.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "阿强"));
        ShadowDialog.getLatestDialog().dismiss();

        hearts(him, room.getString("room_id"), "support", me.getLong("id"));
        MinorityHeartActivity heart = next(chat, MinorityHeartActivity.class, 60);
        await(heart, "这里有你的心仪对象吗");
        ((GridView) heart.findViewById(R.id.avatar)).performItemClick(null, 0, 0);
        await(heart, "4颗");

        MinorityWaitActivity wait = next(heart, MinorityWaitActivity.class, 60);
        await(wait, "他们正在描述对你的感觉");
        ResultActivity result = next(wait, ResultActivity.class, 60);
        await(result, "阿强");
        // She has 4 flowers after her heart and the result.
        assertEquals(4, User.getInstance().getFlower());

        // the chat with the match, opened over the meet screens, still works after they close with the app
        result.findViewById(R.id.chat).performClick();
        // The chat intent is kept so it can be started again in a new session after close().
        Intent chatWithHim = next(result, MessageActivity.class, 5).getIntent();
        close();
        Activity again = signIn(me);
        again.startActivity(chatWithHim);
        MessageActivity chatAgain = next(again, MessageActivity.class, 5);
        // friendConv finds the conversation his friendship with her uses.
        say(him, friendConv(him, me), "还记得我吗");
        await(chatAgain, "还记得我吗");
    }

    @Test
    public void resultsOpenAPrivateChat() throws Exception {
        JSONObject me = user("小丽", "female"), him = user("大山", "male");
        joinQueue(me);
        joinQueue(him);
        String room = room(me).getString("room_id");
        hearts(him, room, "support", me.getLong("id"));
        hearts(me, room, "leading", him.getLong("id"));
        Activity home = signIn(me);
        JSONObject results = api("GET", HttpUtil.MEET_HEART + "/room/" + room, null, me).getJSONObject("data");
        // The room's results are read from the server and handed straight to the result screen,
        // skipping the timed phases.
        JumpUtil.goMeetResult(home, Result.get(results));

        ResultActivity result = next(home, ResultActivity.class, 5);
        await(result, "大山");
        result.findViewById(R.id.chat).performClick();
        MessageActivity chat = next(result, MessageActivity.class, 5);
        await(chat, "大山");
        say(him, friendConv(him, me), "还记得我吗");
        await(chat, "还记得我吗");
        send(chat, "当然记得");
        hears(him, "当然记得");
    }

    @Test
    public void restartResumesTheStoredRoom() throws Exception {
        joinAfter(user("阿美", "female"), user("阿杰", "male"));
        // Ticks half a second at a time until a room is stored, or until 30 s of real time pass.
        for (long end = new Date().getTime() + 30000; SPUtil.getMeetRoom() == null && new Date().getTime() < end; ) {
            tick(500);
        }

        // the app is left before the room shows (that screen is never created) and started again
        await(next(launch(), MajorityChatActivity.class, 30), "阿美MM已加入");
    }

    @Test
    public void supporterBackFromTheDeskOnTheShowScreenGoesOnToTheChat() throws Exception {
        JSONObject her = user("丽丽", "female"), me = user("大伟", "male");
        joinQueue(her);
        joinQueue(me);
        Activity home = signIn(me);
        JumpUtil.goMajorityShow(home.getApplicationContext(), home, new MeetRoom(room(me)));
        MajorityShowActivity show = next(home, MajorityShowActivity.class, 5);

        show.onBackPressed(); // to the desk, within the three seconds
        // While she is at the desk, no chat screen may open. After back, the chat follows.
        leave(show);
        none(MajorityChatActivity.class, 5);
        back(show);
        await(next(show, MajorityChatActivity.class, 5), "丽丽MM已加入");
    }

    @Test
    public void leaderBackFromTheDeskOnTheShowScreenGoesOnToTheChat() throws Exception {
        JSONObject me = user("小云", "female"), him = user("阿飞", "male");
        joinQueue(me);
        joinQueue(him);
        Activity home = signIn(me);
        JumpUtil.goMinorityShow(home.getApplicationContext(), home, new MeetRoom(room(me)));
        MinorityShowActivity show = next(home, MinorityShowActivity.class, 5);

        show.onBackPressed();
        // The leader's screens behave the same: nothing opens at the desk, and the chat follows on
        // return.
        leave(show);
        none(MinorityChatActivity.class, 5);
        back(show);
        await(next(show, MinorityChatActivity.class, 5), "1位GG已加入");
    }

    @Test
    public void closedHeartScreenDoesNotGoOnWhenItsTimeIsUp() throws Exception {
        JSONObject her = user("婷婷", "female"), me = user("志强", "male");
        joinQueue(her);
        joinQueue(me);
        Activity home = signIn(me);
        JumpUtil.goMajorityHeart(home, new MeetRoom(room(me)));
        MajorityHeartActivity heart = next(home, MajorityHeartActivity.class, 5);
        await(heart, "颗");

        // Destroys the screen before its time runs out. The check below waits past the end of the
        // phase.
        destroy(heart);
        none(MajorityLoveActivity.class, 60); // the heart phase ends 45 s after the room starts
    }

    @Test
    public void chatClosedBeforeTheSendIsAnsweredLeavesTheAppRunning() throws Exception {
        JSONObject her = user("佳佳", "female"), me = user("国栋", "male");
        joinQueue(her);
        joinQueue(me);
        Activity home = signIn(me);
        JumpUtil.goMajorityChat(home, new MeetRoom(room(me)));
        MajorityChatActivity chat = next(home, MajorityChatActivity.class, 5);
        await(chat, "佳佳MM已加入");

        send(chat, "我先走了");
        destroy(chat); // before the send's answer lands on the main thread, which then finds the chat closed
        // Ticks 2 s in 100 ms steps so the late answer lands. The test passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            tick(100);
        }
    }

    @Test
    public void closedMeetTabStopsItsLoopWithTheScreen() throws Exception {
        Activity home = signIn(user("阿明", "male"));
        home.findViewById(R.id.meet).performClick();
        await(home, "开放中");
        AppHost.settle(); // the status read on the tab's first show comes in too
        // the service's answer outside the opening hours
        EventBus.getDefault().post(new MeetStatus(new JSONObject().put("status", "close")
                .put("start_time", "09:00:00").put("end_time", "21:00:00").put("remaining", "01:00:00")));
        // The closed status shows the hours from start_time and end_time, without their seconds.
        await(home, "MEET将于09:00-21:00开放");
        // The countdown ring's drawable. Its dot position moves with the clock while the tab runs.
        CircleDot loop = (CircleDot) ((ImageView) home.findViewById(R.id.countdown_loop)).getDrawable();
        tick(1000);

        close();
        int dot = loop.getDot();
        tick(1000);
        tick(1000);
        // Two more ticks after close() leave the dot where it was, so the loop stopped with the
        // screen.
        assertEquals(dot, loop.getDot());
    }

    /**
     * Returns the conversation id that user shares with friend, found by id in user's friends
     * list. Returns null if friend is not listed.
     */
    private static String friendConv(JSONObject user, JSONObject friend) throws Exception {
        JSONArray friends = api("GET", HttpUtil.FRIENDS, null, user).getJSONObject("data").getJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getLong("id") == friend.getLong("id")) {
                return friends.getJSONObject(i).getString("conv_id");
            }
        }
        return null;
    }
}
