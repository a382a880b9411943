/*
 * Reports the outcome of loading a meet room. The one-argument constructor marks SUCC and keeps
 * the room, and the no-argument one marks FAIL.
 */
package com.zalredex.dscun.ui.meet.event;

import com.zalredex.dscun.bean.meet.MeetRoom;

public class MeetRoomEvent {
    public static final int SUCC = 0;
    public static final int FAIL = 1;

    private int event;

    private MeetRoom room;

    public MeetRoomEvent(MeetRoom room) {
        this.event = SUCC;
        this.room = room;
    }

    /**
     * On failure room stays null, so check getEvent before calling getRoom.
     */
    public MeetRoomEvent() {
        this.event = FAIL;
    }

    public int getEvent() {
        return event;
    }

    public MeetRoom getRoom() {
        return room;
    }
}
