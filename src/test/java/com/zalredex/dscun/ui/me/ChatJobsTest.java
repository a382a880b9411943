package com.zalredex.dscun.ui.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.Screens;
import com.zalredex.dscun.ui.feeds.GuestFeedsActivity;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The private chat and sessions jobs, signed in through the launch screen, with the other
 * user played over the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Her signed-in record; its token and id sign every request she makes.
     */
    private JSONObject mHer;
    /**
     * Conversation id of our friendship, taken from the first entry in her friends list. The heart
     * made me her only friend.
     */
    private String mConv;
    private HomeActivity mHome;

    /** She sends me a heart (we become friends); I launch the app signed in and open the me tab. */
    @Before
    public void setUp() throws Exception {
        AppHost.startService();
        JSONObject me = Screens.signedIn("我", "male");
        mHer = Screens.user("她", "female");
        ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + me.getLong("id")), null, mHer.getString("token"));
        // Reads the friends list after the heart, so our conversation already exists.
        mConv = ServiceHarness.http("GET", HttpUtil.FRIENDS, null, mHer.getString("token")).getJSONObject("data")
                .getJSONArray("friends").getJSONObject(0).getString("conv_id");
        // The app is launched only after the heart, so the home screen starts with the friendship
        // in place.
        mHome = Screens.next(AppHost.launch(), HomeActivity.class);
        Screens.tap(mHome, R.id.me_frame);
    }

    /** She says something in our conversation, through the LeanCloud stand-in. */
    private void say(String text) throws Exception {
        // Her id is sent as a string, both as client_id and as from.
        String id = "" + mHer.getLong("id");
        ServiceHarness.http("POST", "http://leancloud.server.example/1.1/im/conversations/" + mConv + "/messages",
                new JSONObject().put("client_id", id).put("from", id).put("content", text), null);
        // Settled twice before returning, so callers can check the screens straight after say().
        AppHost.settle();
        AppHost.settle();
    }

    /**
     * Row 2 of the me tab's info list opens the sessions. The clicked view is passed as null, and
     * only the position is used.
     */
    private SessionActivity openSessions() throws Exception {
        ((ListView) mHome.findViewById(R.id.info)).performItemClick(null, 2, 2);
        return Screens.next(mHome, SessionActivity.class);
    }

    /** The top row of the list, the latest conversation. */
    private static Session session(SessionActivity sessions) {
        return (Session) ((ListView) sessions.findViewById(R.id.session)).getAdapter().getItem(0);
    }

    /**
     * Flattens the chat into one string. A time divider becomes [time], and each message becomes
     * type:text. For example, "[time] 1:你好 0:晚上好" is one message sent (1) and one received (0).
     */
    private static String rows(MessageActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_message);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatMessage m = (ChatMessage) list.getAdapter().getItem(i);
            s.append(m.getType() == ChatMessage.TYPE_TIME ? "[time]" : m.getType() + ":" + m.getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void sessions() throws Exception {
        JSONObject other = Screens.user("小红", "female");
        // A second woman also sends me a heart, so the sessions list starts with 2 conversations.
        ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + SPUtil.getUser().getId()), null, other.getString("token"));
        SessionActivity sessions = openSessions();
        assertEquals(2, ((ListView) sessions.findViewById(R.id.session)).getAdapter().getCount());

        say("在吗");
        assertEquals("她", session(sessions).getName());
        assertEquals("在吗", session(sessions).getText());
        // Her message puts our conversation on top, with its text and one unread message, and the
        // tab badge shows 1.
        assertEquals(1, session(sessions).getUnReadNum());
        TextView badge = (TextView) mHome.findViewById(R.id.tab_message_red_dot);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ((ListView) sessions.findViewById(R.id.session)).performItemClick(null, 0, 0);
        // Opening the conversation clears its unread count and sets the tab badge to INVISIBLE,
        // not GONE.
        MessageActivity chat = Screens.next(sessions, MessageActivity.class);
        assertEquals("[time] 0:在吗", rows(chat));
        assertEquals(0, session(sessions).getUnReadNum());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** Her wall, whose bottom bar (FeedsBottomActivity) offers chat as a heart has made us friends. */
    private Activity herWall() throws Exception {
        // Only records the started intent. The wall is then built from that intent below, step by
        // step.
        JumpUtil.goGuestFeeds(mHome, mHer.getLong("id"));
        // Its feeds fragment is let in before the window shows: once laid out, the pull-to-refresh
        // scroller re-posts itself while Robolectric's clock stands still in an idle().
        ActivityController<GuestFeedsActivity> c = Robolectric.buildActivity(GuestFeedsActivity.class, Screens.started(mHome));
        // The settle between resume and visible lets the fragment finish its work before the
        // window shows. The second settle covers what the shown window starts.
        c.create().start().postCreate(null).resume();
        AppHost.settle();
        Activity wall = c.visible().get();
        AppHost.settle();
        return wall;
    }

    private static MessageActivity chat(Activity wall) throws Exception {
        Screens.tap(wall, R.id.btn_chat);
        return Screens.next(wall, MessageActivity.class);
    }

    @Test
    public void privateChat() throws Exception {
        Activity wall = herWall();
        MessageActivity chat = chat(wall);
        // A new chat shows nothing, and tapping send with empty text adds nothing either.
        assertEquals("", rows(chat));
        Screens.tap(chat, R.id.send);
        assertEquals("", rows(chat));

        Screens.type(chat, R.id.text, "你好");
        Screens.tap(chat, R.id.send);
        AppHost.settle();
        // The sent message follows a time divider.
        assertEquals("[time] 1:你好", rows(chat));
        JSONArray got = ServiceHarness.http("GET", "http://leancloud.server.example/1.1/poll?clients=" + mHer.getLong("id"), null, null)
                .getJSONArray("messages");
        assertEquals("你好", got.getJSONObject(0).getString("content"));

        say("晚上好");
        assertEquals("[time] 1:你好 0:晚上好", rows(chat));
        // Her reply arrives while the chat is open, so the tab badge stays hidden.
        assertEquals(View.INVISIBLE, mHome.findViewById(R.id.tab_message_red_dot).getVisibility());

        chat.onBackPressed();
        // Reopening the chat from her wall shows both messages again, so the history outlives the
        // closed screen.
        assertEquals("[time] 1:你好 0:晚上好", rows(chat(wall)));
    }
}
