/*
 * Checks that SessionComparator puts the session with the latest time first.
 */
package com.zalredex.dscun.bean.me;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SessionComparatorTest {

    @Test
    public void latestSessionFirst() {
        List<Session> list = new ArrayList<>();
        for (long time : new long[]{100L, 3000000000000L, 200L}) {
            Session s = new Session(time, "n", "male", "c");
            s.setTime(time);
            list.add(s);
        }
        Collections.sort(list, new SessionComparator());
        // 3000000000000 exceeds the int range and still sorts first, while 100 ends last.
        assertEquals(3000000000000L, list.get(0).getTime());
        assertEquals(100L, list.get(2).getTime());
    }
}
