/* Stand-in for LeanCloud's AVIMConversationQuery (SDK not served by any registry): equality conditions. */
package com.avos.avoscloud.im.v2;

import android.net.Uri;

import com.avos.avoscloud.LC;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final Uri.Builder query = new Uri.Builder();

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
        query.appendQueryParameter("client_id", client.getClientId());
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        // Each value is sent as String.valueOf text in a URL parameter, whereas LeanCloud's query
        // keeps the value's JSON type in its where condition.
        query.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        LC.background(new Runnable() {
            @Override
            public void run() {
                final List<AVIMConversation> list = new ArrayList<>();
                AVIMException error = null;
                try {
                    JSONArray results = LC.call("GET", "/1.1/im/conversations" + query.build(), null)
                            .getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        list.add(client.update(results.getJSONObject(i)));
                    }
                } catch (LC.Failure f) {
                    error = new AVIMException(f.code, f.getMessage());
                } catch (Exception e) {
                    error = new AVIMException(-1, String.valueOf(e));
                }
                final AVIMException e = error;
                LC.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(e == null ? list : null, e);
                    }
                });
            }
        });
    }
}
