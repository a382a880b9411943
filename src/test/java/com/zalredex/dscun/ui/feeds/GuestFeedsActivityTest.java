/*
 * Drives another user's wall against the harness server. One test reaches the wall from a feed
 * row's avatar and follows its profile into the avatar viewer and the basic info screen. The other
 * spends hearts from the bottom bar. Each test signs in a fresh user and registers the others over
 * HTTP, and the @After hook closes every screen and the service.
 */
package com.zalredex.dscun.ui.feeds;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.ui.HomeActivity;
import com.zalredex.dscun.ui.me.MessageActivity;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.view.ProfileView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Another user's wall (GuestFeedsActivity) and sending a heart from its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class GuestFeedsActivityTest {

    @After
    public void closeScreens() {
        close();
    }

    /**
     * Sends a heart over HTTP from the holder of token to the user with id to, without going
     * through the screens; callers ignore the returned response text.
     */
    private static String heart(long to, String token) throws Exception {
        return ServiceHarness.http("PUT", HttpUtil.FEEDS_HEART.replace("{user_id}", "" + to), null, token).toString();
    }

    @Test
    public void guestWallProfileAvatarAndInfo() throws Exception {
        JSONObject me = signIn("访客", "male");
        JSONObject her = other("主人", "female");
        long id = publish(her.getString("token"), "她的动态");
        // Her heart to me is what later lets the profile tap open her basic info.
        heart(me.getLong("id"), her.getString("token"));
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        // Tapping the avatar on her feed's row in the home list opens her wall.
        click(row(list, id), R.id.avatar_bt);
        GuestFeedsActivity wall = (GuestFeedsActivity) next(home);
        ListView feeds = (ListView) wall.findViewById(R.id.feeds);
        until(() -> lists(feeds, id) && shows(wall, "主人") && shows(wall, "林晓")); // her referee: the seeded inviter
        assertEquals("主人", ((android.widget.TextView) wall.findViewById(R.id.title)).getText().toString());
        View profile = find(wall.getWindow().getDecorView(), 0, ProfileView.class);
        assertTrue(profile.isShown());

        profile.findViewById(R.id.avatar).performClick();
        AvatarViewActivity avatar = (AvatarViewActivity) next(wall);
        // started is the intent next() just used, so this checks that the viewer was asked for her
        // avatar.
        assertEquals(her.getLong("id"), started.getLongExtra("user_id", 0));

        profile.performClick(); // she has sent a heart, so her basic info opens
        GuestDetailActivity info = (GuestDetailActivity) next(wall);
        assertTrue(shows(info, "基本资料"));
        until(() -> shows(info, "主人") && shows(info, "170cm"));
    }

    @Test
    public void sendHeartThenChat() throws Exception {
        JSONObject me = signIn("送心者", "male");
        JSONObject her = other("心上人", "female");
        JSONObject third = other("另一位", "female");
        GuestFeedsActivity wall = start(GuestFeedsActivity.class, new Intent().putExtra("user_id", her.getLong("id")));
        until(() -> wall.findViewById(R.id.btn_send_heart).isShown());
        click(wall.getWindow().getDecorView(), R.id.btn_send_heart);
        // A new user starts with five hearts, so the confirm dialog opens with that count;
        // confirming spends one, leaving the four checked below.
        assertTrue(dialogText().startsWith("当前有5颗心"));
        confirm();
        toast("送心成功");
        until(() -> wall.findViewById(R.id.btn_chat).isShown() && User.getInstance().getFlower() == 4);
        until(() -> {
            // The tap is repeated on each poll until the next started intent is the chat screen;
            // getNextStartedActivity consumes the intent it returns, so a miss is simply retried.
            wall.findViewById(R.id.btn_chat).performClick();
            Intent chat = shadowOf(wall).getNextStartedActivity();
            return chat != null && chat.getComponent().getClassName().equals(MessageActivity.class.getName());
        });

        // with no hearts left it is refused
        for (int i = 0; i < 4; i++) {
            // Spends my remaining four hearts over HTTP, leaving none.
            heart(her.getLong("id"), me.getString("token"));
        }
        GuestFeedsActivity wall2 = start(GuestFeedsActivity.class, new Intent().putExtra("user_id", third.getLong("id")));
        until(() -> wall2.findViewById(R.id.btn_send_heart).isShown());
        // Clears the first wall's dialog, so the null check below sees only what this tap shows.
        ShadowAlertDialog.reset();
        click(wall2.getWindow().getDecorView(), R.id.btn_send_heart);
        // With zero hearts the tap shows a toast and no confirm dialog.
        toast("没有足够的心");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
