package com.zalredex.dscun.ui.me;

import static com.zalredex.dscun.ui.meet.MeetSteps.*;

import android.app.Activity;
import android.widget.ListView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My love from the "me" tab, after meetings whose other participants (played over the
 * stand-ins' HTTP API) sent hearts and evaluations.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveActivityTest {

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void myLoveShowsHeartsScoresAndComments() throws Exception {
        // Me, and two men who each meet me once and send me a heart.
        JSONObject me = user("小雪", "female"), him = user("老王", "male"), lead = user("老李", "male");
        // I lead a room: he sends a heart and rates me as MajorityLoveActivity does
        joinQueue(me);
        joinQueue(him);
        String room = room(me).getString("room_id");
        hearts(him, room, "support", me.getLong("id"));
        // One evaluation with a score and a comment, which the love screen counts and quotes.
        api("POST", HttpUtil.MEET_EVAL, new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("room_id", room).put("role", "support").put("user_id", "" + me.getLong("id"))
                .put("comment", "笑容很温暖").put("score", 5))), him);
        // he leads a room I support and sends me a heart
        joinQueue(lead);
        joinQueue(me);
        hearts(lead, room(me).getString("room_id"), "leading", me.getLong("id"));

        Activity home = signIn(me);
        home.findViewById(R.id.me_frame).performClick();
        ListView rows = home.findViewById(R.id.info);
        // Position 1 of the me tab's info list opens my love screen.
        rows.performItemClick(null, 1, 1);
        LoveActivity love = next(home, LoveActivity.class, 5);
        await(love, "收到1位GG对你的评分");
        await(love, "收到1位GG写下对你的印象");
        await(love, "笑容很温暖");
        // Both senders of hearts are listed by name.
        await(love, "老王");
        await(love, "老李");
    }
}
