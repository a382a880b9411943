/* Stand-in for LeanCloud's AVIMMessageManager (SDK not served by any registry). */
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static AVIMMessageHandler sHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        sHandler = handler;
    }
}
