/*
 * Carries a batch of chat messages as one event; the list is kept as given, not copied.
 */
package com.zalredex.dscun.ui.me.event;

import com.zalredex.dscun.bean.me.ChatMessage;

import java.util.List;

public class MessageEvent {

    List<ChatMessage> messages;

    public MessageEvent(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

}
