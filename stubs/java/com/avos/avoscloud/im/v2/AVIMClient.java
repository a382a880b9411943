/*
 * Stand-in for LeanCloud's AVIMClient (SDK not served by any registry): one client per id, opened on the
 * LeanCloud stand-in server; while open it listens (LC's poll thread) for its messages, handed to the
 * registered AVIMMessageHandler on the main thread, and reports connection pause/resume.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.LC;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> sClients = new HashMap<>();
    private static AVIMClientEventHandler sEventHandler;
    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = sClients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            sClients.put(clientId, client);
        }
        return client;
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        sEventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(AVIMClientCallback callback) {
        session("open", true, callback);
    }

    public void close(AVIMClientCallback callback) {
        session("close", false, callback);
    }

    private void session(final String action, final boolean open, final AVIMClientCallback callback) {
        LC.background(new Runnable() {
            @Override
            public void run() {
                AVIMException error = null;
                try {
                    LC.call("POST", "/1.1/im/clients/" + clientId + "/" + action, new JSONObject());
                    LC.listen(AVIMClient.this, open);
                } catch (LC.Failure f) {
                    error = new AVIMException(f.code, f.getMessage());
                }
                final AVIMException e = error;
                LC.main(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(AVIMClient.this, e);
                        }
                    }
                });
            }
        });
    }

    /** The conversation with this id: the one known to this client, else one still to be fetched. */
    public synchronized AVIMConversation getConversation(String conversationId) {
        AVIMConversation conv = conversations.get(conversationId);
        if (conv == null) {
            conv = new AVIMConversation(this, conversationId);
            conversations.put(conversationId, conv);
        }
        return conv;
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** Updates the known conversation from the server's {objectId, attr, m}. */
    synchronized AVIMConversation update(JSONObject json) throws org.json.JSONException {
        AVIMConversation conv = getConversation(json.getString("objectId"));
        JSONObject attr = json.optJSONObject("attr");
        conv.attributes.clear();
        for (java.util.Iterator<String> keys = attr == null ? null : attr.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            conv.attributes.put(key, attr.get(key));
        }
        JSONArray members = json.optJSONArray("m");
        conv.members.clear();
        for (int i = 0; members != null && i < members.length(); i++) {
            conv.members.add(members.getString(i));
        }
        return conv;
    }

    /** Called by the poll thread for a message {client_id, conv, from, content, timestamp}. */
    public static void receive(JSONObject json) throws org.json.JSONException {
        final AVIMClient client = getInstance(json.getString("client_id"));
        final AVIMConversation conv = client.update(json.getJSONObject("conv"));
        final AVIMMessage message = new AVIMMessage();
        message.content = json.optString("content");
        message.from = json.optString("from");
        message.conversationId = conv.getConversationId();
        message.timestamp = json.optLong("timestamp");
        LC.main(new Runnable() {
            @Override
            public void run() {
                if (AVIMMessageManager.sHandler != null) {
                    AVIMMessageManager.sHandler.onMessage(message, conv, client);
                }
            }
        });
    }

    /** Called by the poll thread when the connection to the server is lost or back. */
    public static void connection(final AVIMClient client, final boolean resumed) {
        LC.main(new Runnable() {
            @Override
            public void run() {
                if (sEventHandler == null) {
                    return;
                }
                if (resumed) {
                    sEventHandler.onConnectionResume(client);
                } else {
                    sEventHandler.onConnectionPaused(client);
                }
            }
        });
    }
}
