/*
 * Checks the error text FakeFeeds gives for each error code, and that the error code takes part in
 * equals.
 */
package com.zalredex.dscun.bean.feeds;

import com.zalredex.dscun.util.RetCode;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FakeFeedsTest {

    /**
     * Builds a fake feed carrying the given code and returns its error text.
     */
    private static String error(int code) {
        FakeFeeds f = new FakeFeeds();
        f.setErrorCode(code);
        return f.getError();
    }

    @Test
    public void errorTextPerCode() {
        // Code 0 means no error and gives an empty text.
        assertEquals("", error(0));
        Set<String> texts = new HashSet<>();
        for (int code : new int[]{RetCode.SHORT_INTERVAL_FEEDS, RetCode.FEEDS_SENSITIVE,
                RetCode.USER_TRUMPET_ZERO, -1}) {
            assertFalse(error(code).isEmpty());
            texts.add(error(code));
        }
        // The three RetCode values and -1 each give a non-empty text, and all four texts differ.
        assertEquals(4, texts.size());
        // An unknown code such as 12345 gets the same text as -1.
        assertEquals(error(-1), error(12345));
    }

    @Test
    public void aNewErrorMakesTheFeedDiffer() {
        // FeedsFragment.updateFeeds replaces a listed fake feed only when it differs
        FakeFeeds a = new FakeFeeds();
        a.setId(1);
        FakeFeeds b = new FakeFeeds();
        b.setId(1);
        assertEquals(a, b);
        b.setErrorCode(RetCode.FEEDS_SENSITIVE);
        assertFalse(a.equals(b));
    }
}
