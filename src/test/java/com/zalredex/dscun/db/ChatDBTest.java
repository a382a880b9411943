/*
 * Tests ChatDB on an opened database. Friends are keyed by id, and messages are counted per friend
 * after a time mark.
 */
package com.zalredex.dscun.db;

import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Friend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChatDBTest {

    @Test
    public void friendKeepsItsConversationAndTakesANewName() {
        ChatDB db = new ChatDB(RuntimeEnvironment.getApplication()).open();
        db.addFriend(new Friend(7L, "Ann", "F", "conv-1", 100L));
        // A second addFriend for id 7 updates only the name. Sex and conversation id keep their
        // first values, and the friend stays a single row.
        db.addFriend(new Friend(7L, "Anna", "M", "conv-2", 200L));

        Friend f = db.getFriend(7L);
        assertEquals("Anna", f.getName());
        assertEquals("F", f.getSex());
        assertEquals("conv-1", f.getConvID());
        assertEquals(1, db.getFriend().size());
        assertNull(db.getFriend(8L));
    }

    @Test
    public void unreadCountsOnlyThatFriendsMessagesAfterTheMark() {
        ChatDB db = new ChatDB(RuntimeEnvironment.getApplication()).open();
        db.addMessage(new ChatMessage(7, "Ann", "old", ChatMessage.TYPE_RCV, 1000), 7);
        db.addMessage(new ChatMessage(7, "Ann", "new", ChatMessage.TYPE_RCV, 3000), 7);
        db.addMessage(new ChatMessage(9, "Bob", "other", ChatMessage.TYPE_RCV, 4000), 9);

        // Only friend 7's messages after the mark count: with mark 2000 just the one at 3000
        // counts, giving 1, and with mark 0 both count. Friend 9's message at 4000 is never
        // included.
        assertEquals(1, db.getMessageNum(2000, 7));
        assertEquals(2, db.getMessageNum(0, 7));
        assertEquals("new", db.getLastMessage(7L).getText());
        // getMessage lists oldest first, while getLastMessage returns the latest.
        assertEquals("old", db.getMessage(7L).get(0).getText());
    }
}
