/*
 * Fixes the order that the three comparators give for the home wall, the user wall and comments,
 * using small lists sorted with Collections.sort.
 */
package com.zalredex.dscun.bean.feeds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class FeedsComparatorTest {

    /**
     * Sets the id and time on a feed of either kind and returns it, so lists can be built inline.
     */
    private static Feeds feeds(Feeds f, long id, String time) {
        f.setId(id);
        f.setTime(time);
        return f;
    }

    private static List<Long> ids(List<? extends Feeds> list) {
        List<Long> ret = new ArrayList<>();
        for (Feeds f : list) {
            ret.add(f.getId());
        }
        return ret;
    }

    @Test
    public void homeWallPutsLocalFeedsOnTopThenNewestId() {
        List<Feeds> list = new ArrayList<>(Arrays.asList(
                feeds(new RealFeeds(), 5, "2026-01-03 00:00:00"),
                feeds(new FakeFeeds(), 1, "2026-01-01 00:00:00"),
                feeds(new RealFeeds(), 9, "2026-01-02 00:00:00"),
                feeds(new FakeFeeds(), 2, "2026-01-01 00:00:00")));
        Collections.sort(list, new FeedsDescComparator());
        // Fakes 2 and 1 come before reals 9 and 5, with the higher id first in each group. Real 5
        // has the latest time yet goes last, so time does not decide this order.
        assertEquals(Arrays.asList(2L, 1L, 9L, 5L), ids(list));
    }

    @Test
    public void userWallIsNewestFirst() {
        List<Feeds> list = new ArrayList<>(Arrays.asList(
                feeds(new RealFeeds(), 5, "2026-01-01 00:00:00"),
                feeds(new RealFeeds(), 9, "2026-01-03 00:00:00"),
                feeds(new RealFeeds(), 7, "2026-01-03 00:00:00"),
                feeds(new RealFeeds(), 3, "2026-01-02 00:00:00")));
        Collections.sort(list, new FeedsDescComparator2());
        // Sorted by time, latest first: 9 and 7 share the latest time with 9 ahead, then 3, then 5
        // with the earliest time.
        assertEquals(Arrays.asList(9L, 7L, 3L, 5L), ids(list));
    }

    @Test
    public void commentsAreOldestFirst() {
        List<Comment> list = new ArrayList<>();
        for (long id : new long[]{30, 10, 20}) {
            Comment c = new Comment();
            c.setId(id);
            list.add(c);
        }
        Collections.sort(list, new FeedsCommentComparator());
        // Comments run by id ascending, oldest first, so 30, 10, 20 becomes 10, 20, 30.
        assertEquals(10, list.get(0).getId());
        assertEquals(30, list.get(2).getId());
    }
}
