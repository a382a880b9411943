/* Stand-in for LeanCloud's AVIMMessageHandler (SDK not served by any registry). */
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
