package com.zalredex.dscun.ui.meet.event;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * A message received by the LeanCloud client, with its conversation and the client it came to.
 */
public class AVOSChatEvent {
    private AVIMMessage message;
    private AVIMConversation conversation;
    private AVIMClient client;

    /**
     * The three values are set only here, and the class has no setters.
     */
    public AVOSChatEvent(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        this.message = message;
        this.conversation = conversation;
        this.client = client;
    }

    public AVIMMessage getMessage() {
        return message;
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    public AVIMClient getClient() {
        return client;
    }
}
