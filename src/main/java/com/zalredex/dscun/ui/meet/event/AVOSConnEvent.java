/*
 * Reports the outcome of opening a conversation. The one-argument constructor marks SUCC and keeps
 * the conversation, and the no-argument one marks FAIL.
 */
package com.zalredex.dscun.ui.meet.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class AVOSConnEvent {
    public static final int SUCC = 0;
    public static final int FAIL = 1;

    private int event;

    private AVIMConversation conv;

    public AVOSConnEvent(AVIMConversation conv) {
        this.event = SUCC;
        this.conv = conv;
    }

    /**
     * On failure conv stays null, so check getEvent before calling getConv.
     */
    public AVOSConnEvent() {
        this.event = FAIL;
    }

    public int getEvent() {
        return event;
    }

    public AVIMConversation getConv() {
        return conv;
    }
}
