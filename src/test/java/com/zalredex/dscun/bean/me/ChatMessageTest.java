/*
 * Checks that ChatMessage.addTime places time rows in a message list wherever a gap is long
 * enough.
 */
package com.zalredex.dscun.bean.me;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatMessageTest {

    @Test
    public void timeRowsGoBeforeMessagesThatComeAfterALongGap() {
        long min = 60 * 1000;
        // With a 5 minute gap, messages at 10, 11 and 30 minutes get a time row first. None goes
        // before 11, which is 1 minute after 10, and one goes before 30, which is 19 minutes after
        // 11.
        List<ChatMessage> rows = ChatMessage.addTime(Arrays.asList(
                new ChatMessage(1, "a", "1", ChatMessage.TYPE_RCV, 10 * min),
                new ChatMessage(1, "a", "2", ChatMessage.TYPE_RCV, 11 * min),
                new ChatMessage(1, "a", "3", ChatMessage.TYPE_RCV, 30 * min)), 5 * min);

        int[] types = new int[rows.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.get(i).getType();
        }
        int t = ChatMessage.TYPE_TIME, r = ChatMessage.TYPE_RCV;
        assertEquals(Arrays.toString(new int[]{t, r, r, t, r}), Arrays.toString(types));
        // Row 4 is the third message, so messages keep their order.
        assertEquals("3", rows.get(4).getText());
    }
}
