/*
 * Stand-in for LeanCloud's AVIMConversation (SDK not served by any registry): a conversation on the
 * LeanCloud stand-in server, with its attributes and members; send, join and quit go to the server.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.LC;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    final Map<String, Object> attributes = new HashMap<>();
    final List<String> members = new ArrayList<>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public List<String> getMembers() {
        return members;
    }

    public void sendMessage(final AVIMMessage message, AVIMConversationCallback callback) {
        message.from = client.getClientId();
        message.conversationId = conversationId;
        request("POST", "/messages", message, callback);
    }

    public void join(AVIMConversationCallback callback) {
        request("POST", "/members", null, callback);
    }

    public void quit(AVIMConversationCallback callback) {
        request("DELETE", "/members/" + client.getClientId(), null, callback);
    }

    private void request(final String method, final String path, final AVIMMessage message,
                         final AVIMConversationCallback callback) {
        LC.background(new Runnable() {
            @Override
            public void run() {
                AVIMException error = null;
                try {
                    JSONObject body = method.equals("DELETE") ? null : new JSONObject().put("client_id", client.getClientId());
                    if (message != null) {
                        body.put("from", message.from).put("content", message.content);
                    }
                    JSONObject reply = LC.call(method, "/1.1/im/conversations/" + conversationId + path, body);
                    if (message != null) {
                        message.timestamp = reply.optLong("timestamp");
                    }
                    if (reply.has("conv")) {
                        client.update(reply.getJSONObject("conv"));
                    }
                } catch (LC.Failure f) {
                    error = new AVIMException(f.code, f.getMessage());
                } catch (Exception e) {
                    error = new AVIMException(-1, String.valueOf(e));
                }
                final AVIMException e = error;
                if (callback != null) {
                    LC.main(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(e);
                        }
                    });
                }
            }
        });
    }
}
