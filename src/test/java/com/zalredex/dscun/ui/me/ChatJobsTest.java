package com.zalredex.dscun.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.feeds.GuestFeedsActivity;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 13: the private chat and sessions jobs, signed in through the launch screen, with the other
 * user played over the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private JSONObject mHer;
    private String mConv;
    private HomeActivity mHome;

    /** She sends me a heart (we become friends); I launch the app signed in and open the me tab. */
    @Before
    public void setUp() throws Exception {
        AppHost.startService();
        JSONObject me = ServiceHarness.register(ServiceHarness.newPhone(), "我", "male");
        mHer = ServiceHarness.register(ServiceHarness.newPhone(), "她", "female");
        avatar(me);
        avatar(mHer);
        ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + me.getLong("id")), null, mHer.getString("token"));
        mConv = ServiceHarness.http("GET", HttpUtil.FRIENDS, null, mHer.getString("token")).getJSONObject("data")
                .getJSONArray("friends").getJSONObject(0).getString("conv_id");
        SPUtil.setVirgin(false);
        SPUtil.setToken(me.getString("token"));
        mHome = (HomeActivity) next(AppHost.launch());
        mHome.findViewById(R.id.me_frame).performClick();
    }

    /** Registration gives every user an avatar (CompleteDetailActivity asks for one). */
    private static void avatar(JSONObject user) throws Exception {
        String url = HttpUtil.OSS + "avatar/" + user.getLong("id") + ".jpg";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(Files.readAllBytes(Paths.get(ServiceHarness.image(8, 8).getPath())));
        assertEquals(200, c.getResponseCode());
        ServiceHarness.http("PUT", HttpUtil.USER, new JSONObject().put("avatar", url), user.getString("token"));
    }

    private static Activity next(Activity from) throws Exception {
        for (int i = 0; i < 40; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            AppHost.settle();
        }
        throw new AssertionError("nothing started from " + from);
    }

    /** She says something in our conversation, through the LeanCloud stand-in. */
    private void say(String text) throws Exception {
        String id = "" + mHer.getLong("id");
        ServiceHarness.http("POST", "http://leancloud.server.example/1.1/im/conversations/" + mConv + "/messages",
                new JSONObject().put("client_id", id).put("from", id).put("content", text), null);
        AppHost.settle();
        AppHost.settle();
    }

    private SessionActivity openSessions() throws Exception {
        ListView info = (ListView) mHome.findViewById(R.id.info);
        info.performItemClick(null, 2, 2);
        SessionActivity sessions = (SessionActivity) next(mHome);
        AppHost.settle();
        return sessions;
    }

    /** The top row of the list, the latest conversation. */
    private static Session session(SessionActivity sessions) {
        return (Session) ((ListView) sessions.findViewById(R.id.session)).getAdapter().getItem(0);
    }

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
        JSONObject other = ServiceHarness.register(ServiceHarness.newPhone(), "小红", "female");
        avatar(other);
        ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + SPUtil.getUser().getId()), null, other.getString("token"));
        SessionActivity sessions = openSessions();
        assertEquals(2, ((ListView) sessions.findViewById(R.id.session)).getAdapter().getCount());

        say("在吗");
        assertEquals("她", session(sessions).getName());
        assertEquals("在吗", session(sessions).getText());
        assertEquals(1, session(sessions).getUnReadNum());
        TextView badge = (TextView) mHome.findViewById(R.id.tab_message_red_dot);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ListView list = (ListView) sessions.findViewById(R.id.session);
        list.performItemClick(null, 0, 0);
        MessageActivity chat = (MessageActivity) next(sessions);
        AppHost.settle();
        assertEquals("[time] 0:在吗", rows(chat));
        assertEquals(0, session(sessions).getUnReadNum());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** Her wall, whose bottom bar (FeedsBottomActivity) offers chat as a heart has made us friends. */
    private Activity herWall() throws Exception {
        JumpUtil.goGuestFeeds(mHome, mHer.getLong("id"));
        // Its feeds fragment is let in before the window shows: once laid out, the pull-to-refresh
        // scroller re-posts itself while Robolectric's clock stands still in an idle().
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        ActivityController<GuestFeedsActivity> c = Robolectric.buildActivity(GuestFeedsActivity.class, intent);
        c.create().start().postCreate(null).resume();
        AppHost.settle();
        Activity wall = c.visible().get();
        AppHost.settle();
        return wall;
    }

    private static MessageActivity chat(Activity wall) throws Exception {
        wall.findViewById(R.id.btn_chat).performClick();
        MessageActivity chat = (MessageActivity) next(wall);
        AppHost.settle();
        return chat;
    }

    @Test
    public void privateChat() throws Exception {
        Activity wall = herWall();
        MessageActivity chat = chat(wall);
        assertEquals("", rows(chat));
        View send = chat.findViewById(R.id.send);
        send.performClick();
        AppHost.settle();
        assertEquals("", rows(chat));

        ((EditText) chat.findViewById(R.id.text)).setText("你好");
        send.performClick();
        AppHost.settle();
        assertEquals("[time] 1:你好", rows(chat));
        JSONArray got = ServiceHarness.http("GET", "http://leancloud.server.example/1.1/poll?clients=" + mHer.getLong("id"), null, null)
                .getJSONArray("messages");
        assertEquals("你好", got.getJSONObject(0).getString("content"));

        say("晚上好");
        assertEquals("[time] 1:你好 0:晚上好", rows(chat));
        assertEquals(View.INVISIBLE, mHome.findViewById(R.id.tab_message_red_dot).getVisibility());

        chat.onBackPressed();
        assertEquals("[time] 1:你好 0:晚上好", rows(chat(wall)));
    }
}
