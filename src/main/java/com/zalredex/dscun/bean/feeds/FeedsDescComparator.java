package com.zalredex.dscun.bean.feeds;

import java.util.Comparator;

/**
 * Order of the home wall: local feeds still being published on top (latest first), then the
 * server's feeds by descending id, the order the wall pages them in.
 */
public class FeedsDescComparator implements Comparator<Feeds> {
    @Override
    public int compare(Feeds lhs, Feeds rhs) {
        boolean lFake = lhs instanceof FakeFeeds;
        boolean rFake = rhs instanceof FakeFeeds;
        if (lFake != rFake) {
            // Keeps every local feed above every server feed, whatever their ids.
            return lFake ? -1 : 1;
        }
        // The arguments are swapped to give descending order; two local feeds also fall back to
        // their ids.
        return rhs.getId().compareTo(lhs.getId());
    }
}
