package com.zalredex.dscun.bean.feeds;

import java.util.Comparator;

/**
 * Order of one user's wall: newest first by publish time, ties by descending id.
 */
public class FeedsDescComparator2 implements Comparator<Feeds> {
    @Override
    public int compare(Feeds lhs, Feeds rhs) {
        // Both feeds need a time and an id; the swapped arguments put the newest first.
        int ret = rhs.getTime().compareTo(lhs.getTime());
        return ret != 0 ? ret : rhs.getId().compareTo(lhs.getId());
    }
}
