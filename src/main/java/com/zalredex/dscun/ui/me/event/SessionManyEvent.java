/*
 * Carries a list of sessions as one event; the same list reference is stored and returned.
 */
package com.zalredex.dscun.ui.me.event;

import com.zalredex.dscun.bean.me.Session;

import java.util.List;

public class SessionManyEvent {

    private List<Session> sessions;

    public SessionManyEvent(List<Session> sessions) {
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return sessions;
    }

}
