/*
 * Drives DService end to end under Robolectric. Each test binds the service and signs in a fresh
 * user through ServiceHarness, while a second registered user acts over plain HTTP calls. Service
 * calls report their results as events on the bus. h.await idles the main looper until a matching
 * event is recorded, then removes and returns it, so a test expecting two events of one type must
 * await twice. friend() prepares the shared state the chat tests need: it leaves the second user
 * in mOther and returns their conversation id.
 */
package com.zalredex.dscun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetStatus;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.feeds.event.HeartEvent;
import com.zalredex.dscun.ui.feeds.event.RedDotEvent;
import com.zalredex.dscun.ui.me.event.MessageEvent;
import com.zalredex.dscun.ui.me.event.SessionManyEvent;
import com.zalredex.dscun.ui.me.event.SessionOneEvent;
import com.zalredex.dscun.ui.meet.event.AVOSChatEvent;
import com.zalredex.dscun.ui.meet.event.AVOSConnEvent;
import com.zalredex.dscun.ui.meet.event.MeetRoomEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.HttpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Meet queue and rooms, hearts, sessions and private chat through DService; the second
 * user acts over the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class DServiceMeetChatTest {
    /**
     * A new harness is created for every test in setUp and released in tearDown, so no bus
     * registration or service instance outlives a test.
     */
    private ServiceHarness h;
    /**
     * Id taken from the register reply's data; it is the target of the other user's hearts and the
     * sender id in stored messages.
     */
    private long mMe;

    @Before
    public void setUp() throws Exception {
        // bind() must run before signIn, because signIn calls service.login and awaits the
        // LoginEvent on the bus that bind registered the harness with.
        h = new ServiceHarness().bind();
        mMe = h.signIn("我", "male").getLong("id");
    }

    @After
    public void tearDown() {
        // Unregisters from the bus and destroys the service, so events and state from this test do
        // not reach the next one.
        h.unbind();
    }

    /**
     * Set only by friend(); tests copy it right after calling friend(), and it is null in tests
     * that never call it.
     */
    private JSONObject mOther;

    /** A second user who has sent the service's user a heart, which makes them friends; their conversation. */
    private String friend() throws Exception {
        mOther = ServiceHarness.register(ServiceHarness.newPhone(), "她", "female");
        // The heart goes to FEEDS_HEART with {user_id} replaced by mMe and is authenticated with
        // the other user's token, so it counts as sent by them.
        ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + mMe), null, mOther.getString("token"));
        // The tests expect getSession to post two SessionManyEvents; the first is taken and
        // dropped, and the conversation is looked up in the second.
        h.service.getSession();
        h.await(SessionManyEvent.class);
        return convOf(h.await(SessionManyEvent.class), mOther.getLong("id"));
    }

    /**
     * Linear scan returning the conversation of the first session whose user id matches, or null
     * when none does; callers either assert on it or pass it to say().
     */
    private static String convOf(SessionManyEvent event, long userID) {
        for (Session s : event.getSessions()) {
            if (s.getUserID() == userID) {
                return s.getConvID();
            }
        }
        return null;
    }

    /** The second user says something in a conversation, through the LeanCloud stand-in. */
    private static void say(JSONObject other, String convID, String text) throws Exception {
        // "" + long gives the decimal id string that both client_id and from carry.
        String id = "" + other.getLong("id");
        // Sent without a meet-token; the service under test sees it as an incoming message, which
        // the tests then await as SessionOneEvent, RedDotEvent and AVOSChatEvent.
        JSONObject reply = ServiceHarness.http("POST", "http://leancloud.server.example/1.1/im/conversations/" + convID + "/messages",
                new JSONObject().put("client_id", id).put("from", id).put("content", text), null);
        // http() adds "status" to every reply, error replies included, so this check is what
        // catches a rejected send.
        assertEquals(200, reply.getInt("status"));
    }

    @Test
    public void meetStatusComesFromTheServer() throws Exception {
        h.service.getMeetStatus();

        // getMeetStatus posts the MeetStatus object itself as the event, and also stores it in
        // SPUtil, which is checked next.
        assertEquals(MeetStatus.OPEN, h.await(MeetStatus.class).getStatus());
        assertNotNull(SPUtil.getMeetStatus());
    }

    @Test
    public void queueUntilARoomFormsThenMutualHeartsMakeFriends() throws Exception {
        JSONObject other = ServiceHarness.register(ServiceHarness.newPhone(), "她", "female");
        String token = other.getString("token");
        // The other user joins the meet queue first, with an empty body, so a room can form as
        // soon as this service starts looking.
        ServiceHarness.http("POST", HttpUtil.MEET_USER, new JSONObject(), token);

        h.service.startGetMeetRoom();
        MeetRoomEvent event = h.await(MeetRoomEvent.class);
        // A SUCC event must carry a room holding both users, and the same room id must be
        // persisted in SPUtil.
        assertEquals(MeetRoomEvent.SUCC, event.getEvent());
        MeetRoom room = event.getRoom();
        assertNotNull(room.findUser(mMe));
        assertNotNull(room.findUser(other.getLong("id")));
        assertEquals(room.getId(), SPUtil.getMeetRoom().getId());

        // both send a heart to the other, as HeartActivity does
        ServiceHarness.http("POST", HttpUtil.MEET_HEART, new JSONObject().put("room_id", room.getId())
                .put("role", "leading").put("hearts", new JSONArray().put(mMe)), token);
        // The roles are mirrored, leading for the other user and support for this one, and each
        // hearts list names the partner; this user's request uses the token that login stored.
        ServiceHarness.http("POST", HttpUtil.MEET_HEART, new JSONObject().put("room_id", room.getId())
                .put("role", "support").put("hearts", new JSONArray().put(other.getLong("id"))), SPUtil.getToken());
        JSONObject results = ServiceHarness.http("GET", HttpUtil.MEET_HEART + "/room/" + room.getId(), null, SPUtil.getToken());
        // The first result's "right" field must name the other user, which shows the two hearts
        // were matched.
        long right = results.getJSONObject("data").getJSONArray("results").getJSONObject(0).getLong("right");
        assertEquals(other.getLong("id"), right);

        // The HeartEvent carries back the count passed in, 2.
        h.service.updateFeedsHeart(right, 2);
        assertEquals(2, h.await(HeartEvent.class).getHeartNum());
        h.service.getSession();
        h.await(SessionManyEvent.class);
        assertNotNull(convOf(h.await(SessionManyEvent.class), right));
    }

    @Test
    public void privateMessageWhileTheChatIsClosedIsUnread() throws Exception {
        String conv = friend();
        JSONObject other = mOther;
        long otherID = other.getLong("id");

        say(other, conv, "在吗");

        // The order of these awaits does not matter, because await searches the whole recorded
        // list and removes only the event it returns.
        SessionOneEvent one = h.await(SessionOneEvent.class);
        assertEquals(SessionOneEvent.UPDATE_1, one.getEvent());
        assertEquals("在吗", one.getMessage());
        // Filtered to TAB_MESSAGE because red-dot events for other tabs may also be recorded; one
        // unread message gives a delta of 1.
        assertEquals(1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_MESSAGE).getDelta());
        // getFrom() returns the sender id as a string, so it is parsed before being compared with
        // the numeric id.
        assertEquals(otherID, (long) Long.valueOf(h.await(AVOSChatEvent.class).getMessage().getFrom()));
        h.service.updateRedDot(RedDotEvent.TAB_MESSAGE);
        assertEquals(1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_MESSAGE).getNum());

        // opening the chat clears it
        h.service.getSession();
        // get(0) is the friend, because a freshly signed-in user has no other session.
        Session session = h.await(SessionManyEvent.class).getSessions().get(0);
        assertEquals(1, session.getUnReadNum());
        // Clearing posts CLEAN together with a delta of -1, which brings the tab total from 1 back
        // to 0.
        h.service.clearSessionRedDot(session);
        assertEquals(SessionOneEvent.CLEAN, h.await(SessionOneEvent.class).getEvent());
        assertEquals(-1, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_MESSAGE).getDelta());
        h.service.updateRedDot(RedDotEvent.TAB_MESSAGE);
        assertEquals(0, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_MESSAGE).getNum());
    }

    @Test
    public void privateMessageWhileTheChatIsOpenIsNotCounted() throws Exception {
        String conv = friend();
        JSONObject other = mOther;
        long otherID = other.getLong("id");
        // Marks this friend's chat as open, so their messages arrive as UPDATE_2 and are not
        // counted.
        h.service.pauseSessionRedDot(otherID);

        say(other, conv, "你好");

        assertEquals(SessionOneEvent.UPDATE_2, h.await(SessionOneEvent.class).getEvent());
        h.service.resumeSessionRedDot();
        h.service.updateRedDot(RedDotEvent.TAB_MESSAGE);
        assertEquals(0, h.await(RedDotEvent.class, e -> e.getType() == RedDotEvent.TAB_MESSAGE).getNum());
        // seen() neither waits nor removes anything; it checks that no red-dot event of any tab
        // with a nonzero delta is still recorded.
        assertFalse(h.seen(RedDotEvent.class, e -> e.getDelta() != 0));
    }

    @Test
    public void sentMessageReachesTheOtherUserAndIsInTheHistory() throws Exception {
        String conv = friend();
        JSONObject other = mOther;
        long otherID = other.getLong("id");

        // A successful getConv posts SUCC with the live conversation, whose "type" attribute is 0
        // for this friend conversation.
        h.service.getConv(conv);
        AVOSConnEvent connected = h.await(AVOSConnEvent.class);
        assertEquals(AVOSConnEvent.SUCC, connected.getEvent());
        AVIMConversation conversation = connected.getConv();
        assertEquals(0, conversation.getAttribute("type"));

        // as MessageActivity sends: stored, then sent on the conversation
        ChatMessage message = new ChatMessage(mMe, User.getInstance().getName(), "晚上好", ChatMessage.TYPE_SND,
                DateUtil.getServerTime());
        // The message is stored locally under the friend's id before being sent, which is why it
        // appears in the history read later.
        h.service.addMessage(message, otherID);
        AVIMMessage avMessage = new AVIMMessage();
        avMessage.setContent("晚上好");
        // A one-element array lets the anonymous callback set a flag the test reads; until() idles
        // the looper until done() reports no exception.
        final boolean[] sent = {false};
        conversation.sendMessage(avMessage, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                sent[0] = e == null;
            }
        });
        h.until(() -> sent[0]);
        say(other, conv, "晚安");
        // Awaiting the incoming reply ensures it is stored before the history is read.
        h.await(AVOSChatEvent.class);

        h.service.getMessage(otherID);
        List<ChatMessage> history = h.await(MessageEvent.class).getMessages();
        // The history holds a time marker at index 0, then the sent and received messages in the
        // order they happened.
        assertEquals(ChatMessage.TYPE_TIME, history.get(0).getType());
        assertEquals("晚上好", history.get(1).getText());
        assertEquals(ChatMessage.TYPE_SND, history.get(1).getType());
        assertEquals("晚安", history.get(2).getText());
        assertEquals(ChatMessage.TYPE_RCV, history.get(2).getType());

        // the other user's client receives what was sent
        JSONObject poll = ServiceHarness.http("GET", "http://leancloud.server.example/1.1/poll?clients=" + otherID, null, null);
        JSONArray messages = poll.getJSONArray("messages");
        assertEquals("晚上好", messages.getJSONObject(0).getString("content"));
    }

    @Test
    public void unknownConversationFailsToConnect() throws Exception {
        // An id with no matching conversation must produce FAIL rather than SUCC.
        h.service.getConv("no-such-conversation");

        assertEquals(AVOSConnEvent.FAIL, h.await(AVOSConnEvent.class).getEvent());
    }
}
