/*
 * Stand-in for the LeanCloud Android SDK's transport (not served by any registry): a small HTTP client
 * of the LeanCloud stand-in server (stubs/server/stub/LeanCloud.java) at leancloud.server.example, and
 * one background thread that long-polls it for pushes and IM messages while something listens.
 * Everything reaches the app on the main thread, as the real SDK delivers it.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LC {
    public static final String HOST = "http://leancloud.server.example";
    static Context sContext;
    static final Set<String> sChannels = new LinkedHashSet<>();
    private static final Set<AVIMClient> sOpen = new LinkedHashSet<>();
    private static Thread sPoller;
    private static boolean sPaused;

    private static final ExecutorService sWorker = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "leancloud-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private LC() {
    }

    /** Thrown by {@link #call} with the server's error code (or -1 for a network failure). */
    public static class Failure extends Exception {
        public final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void background(Runnable r) {
        sWorker.execute(r);
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One JSON request; the reply object, or Failure with the {code,msg} of an HTTP 400. */
    public static JSONObject call(String method, String path, JSONObject body) throws Failure {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(HOST + path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod(method);
            c.setRequestProperty("X-LC-Id", AVOSCloud.sAppId == null ? "" : AVOSCloud.sAppId);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (status >= 400) {
                throw new Failure(json.optInt("code", status), json.optString("msg", json.optString("error")));
            }
            return json;
        } catch (Failure f) {
            throw f;
        } catch (Exception e) {
            throw new Failure(-1, String.valueOf(e));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** Starts or stops listening for an IM client. */
    public static synchronized void listen(AVIMClient client, boolean on) {
        if (on) {
            sOpen.add(client);
        } else {
            sOpen.remove(client);
        }
        wake();
    }

    static synchronized void wake() {
        if (sPoller == null && (!sOpen.isEmpty() || !sChannels.isEmpty())) {
            sPoller = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "leancloud-poll");
            sPoller.setDaemon(true);
            sPoller.start();
        }
    }

    /** The poll loop: ends when nothing listens any more; each request waits at most a few seconds. */
    private static void poll() {
        while (true) {
            StringBuilder q = new StringBuilder("/1.1/poll?clients=");
            final AVIMClient[] clients;
            synchronized (LC.class) {
                if (sOpen.isEmpty() && sChannels.isEmpty()) {
                    sPoller = null;
                    return;
                }
                clients = sOpen.toArray(new AVIMClient[0]);
            }
            try {
                for (AVIMClient client : clients) {
                    q.append(URLEncoder.encode(client.getClientId(), "UTF-8")).append(',');
                }
                if (!sChannels.isEmpty()) {
                    q.append("&installation=").append(AVInstallation.getCurrentInstallation().getInstallationId());
                }
                // Pushes and IM messages arrive by this repeated HTTP GET, whereas the LeanCloud
                // SDK receives them over its own WebSocket connection.
                JSONObject reply = call("GET", q.toString(), null);
                if (sPaused) {
                    sPaused = false;
                    for (AVIMClient client : clients) {
                        AVIMClient.connection(client, true);
                    }
                }
                JSONArray pushes = reply.optJSONArray("pushes");
                for (int i = 0; pushes != null && i < pushes.length(); i++) {
                    deliver(pushes.getJSONObject(i));
                }
                JSONArray messages = reply.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    AVIMClient.receive(messages.getJSONObject(i));
                }
            } catch (Exception e) {
                if (!sPaused) {
                    sPaused = true;
                    for (AVIMClient client : clients) {
                        AVIMClient.connection(client, false);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** A push becomes the broadcast its data's "action" names, with the channel and data extras. */
    private static void deliver(JSONObject push) throws org.json.JSONException {
        final String data = push.optString("data");
        final String action = new JSONObject(data).optString("action");
        final String channel = push.optString("channel");
        // A push whose data names no action is dropped here, whereas the LeanCloud SDK shows it as
        // a status-bar notification that opens the activity given to PushService.
        if (action.isEmpty() || sContext == null) {
            return;
        }
        main(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(action);
                intent.setPackage(sContext.getPackageName());
                intent.putExtra("com.avos.avoscloud.Channel", channel);
                intent.putExtra("com.avos.avoscloud.Data", data);
                sContext.sendBroadcast(intent);
            }
        });
    }
}
