package com.zalredex.dscun.bean.feeds;

import java.util.Comparator;

/**
 * Oldest comment first, by comment id, as comments are shown under a feed.
 */
public class FeedsCommentComparator implements Comparator<Comment> {
    @Override
    public int compare(Comment lhs, Comment rhs) {
        // Compares instead of subtracting, because the difference of two longs can overflow an
        // int.
        return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
    }
}
