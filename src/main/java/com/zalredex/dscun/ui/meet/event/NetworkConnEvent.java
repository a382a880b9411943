/*
 * Carries a network state change, DOWN or UP, as an int set at construction and read back with
 * getEvent.
 */
package com.zalredex.dscun.ui.meet.event;

public class NetworkConnEvent {
    public static final int DOWN = 0;
    public static final int UP = 1;

    private int event;

    public NetworkConnEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
