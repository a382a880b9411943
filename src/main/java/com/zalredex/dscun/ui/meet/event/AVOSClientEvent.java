/*
 * Carries a client state change, PAUSE or RESUME, as an int set at construction and read back with
 * getEvent.
 */
package com.zalredex.dscun.ui.meet.event;

public class AVOSClientEvent {
    public static final int PAUSE = 0;
    public static final int RESUME = 1;

    private int event;

    public AVOSClientEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

}
