/* Stand-in for LeanCloud's AVIMMessage (SDK not served by any registry): a text message. */
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    String content;
    String from;
    String conversationId;
    long timestamp;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
