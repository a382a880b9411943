/*
 * Tests FeedsNewsDB. It covers how like, unlike and comment news is stored, and how news is
 * counted and paged by time.
 */
package com.zalredex.dscun.db;

import com.zalredex.dscun.bean.feeds.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedsNewsDBTest {

    @Test
    public void anUnlikeCancelsItsLikeAndALikeIsKeptOnce() {
        FeedsNewsDB db = new FeedsNewsDB(RuntimeEnvironment.getApplication()).open();
        db.add(new News(1, 5, "Ann", "F", "2026-01-02 10:00:00", true, 9));
        // A repeat like with the same ids a few minutes later is stored once, so together with the
        // comment there are 2 rows.
        db.add(new News(1, 5, "Ann", "F", "2026-01-02 10:05:00", true, 9));
        db.add(new News(1, 5, "Ann", "F", "2026-01-02 10:06:00", "hi", 9));
        assertEquals(2, db.get(null, 10).size());

        // Deleting an unlike with the same ids removes the stored like and leaves only the
        // comment.
        db.delete(new News(1, 5, "Ann", "F", "2026-01-02 11:00:00", false, 9));
        assertEquals(1, db.get(null, 10).size());
        assertEquals(News.TYPE_COMMENT, db.get(null, 10).get(0).getType());
    }

    @Test
    public void countsAndPagesByTime() {
        FeedsNewsDB db = new FeedsNewsDB(RuntimeEnvironment.getApplication()).open();
        db.add(new News(1, 5, "Ann", "F", "2026-01-02 10:00:00", 9));
        db.add(new News(2, 5, "Ann", "F", "2026-01-03 10:00:00", 9));
        db.add(new News(3, 5, "Ann", "F", "2026-01-04 10:00:00", 9));

        Date mark = new News(0, 0, "", "", "2026-01-02 12:00:00", 0).getDate();
        // The mark falls between the first and second items, so the two later items count.
        assertEquals(2, db.getNum(mark));
        // get with a null mark returns newest first, so a page of 1 holds feed 3.
        assertEquals(3, db.get(null, 1).get(0).getFeedID());
        // With the second item's time as the mark, one item comes back, so the item at the mark
        // itself is left out.
        assertEquals(1, db.get(new News(0, 0, "", "", "2026-01-03 10:00:00", 0).getDate(), 5).size());
    }
}
