package com.zalredex.dscun.bean.me;

import java.util.Comparator;

/**
 * The session with the latest message first.
 */
public class SessionComparator implements Comparator<Session> {
    @Override
    public int compare(Session lhs, Session rhs) {
        // The larger time sorts first.
        return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
    }
}
