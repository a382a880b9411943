/*
 * Stand-in for LeanCloud's cloud (installations, push and real-time messaging), part of StubServer:
 * the small client in stubs/java com.avos.avoscloud talks to it at leancloud.server.example.
 * Routes (JSON):
 *   POST /1.1/installations {installationId, channels}            save an installation
 *   GET  /1.1/poll?clients=a,b&installation=x                      waits up to 1 s; {pushes:[{channel,data}],
 *        messages:[{client_id, conv:{objectId,attr,m}, from, content, timestamp}]} (and drains them)
 *   POST /1.1/im/clients/{id}/open | close                         {}
 *   GET  /1.1/im/conversations?client_id=..&objectId=..&type=..    {results:[{objectId, attr, m}]}
 *   POST /1.1/im/conversations/{id}/messages {from, content}       {timestamp}; 4401 when from is no member
 *   POST /1.1/im/conversations/{id}/members {client_id}            join; DELETE .../members/{client_id} quit
 * Errors: HTTP 400 {code, msg}; 4404 for an unknown conversation. The backend creates conversations
 * and sends pushes in-process (createConv, push).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps installations, conversations, per-client message queues and per-installation push queues
 * in static in-memory maps behind one lock. createConv and push fill them from inside the process,
 * and HTTP requests passed to route read or change them. Messages and pushes reach clients only
 * through a poll that waits up to one second and empties the queues; each queue holds at most 500
 * items, and the oldest is dropped when a new one arrives. The real LeanCloud service instead
 * delivers messages over a WebSocket connection and lets clients create conversations themselves.
 */
class LeanCloud {
    private static final Object LOCK = new Object();
    private static final Map<String, Conv> sConvs = new HashMap<>();
    private static final Map<String, List<JSONObject>> sInbox = new HashMap<>();
    private static final Map<String, List<JSONObject>> sPushes = new HashMap<>();
    private static final Map<String, JSONObject> sInstallations = new HashMap<>();
    private static final int QUEUE_MAX = 500;
    private static int sNextConv;

    private static class Conv {
        final String id;
        final JSONObject attr = new JSONObject();
        final Set<String> members = new LinkedHashSet<>();

        Conv(String id) {
            this.id = id;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("objectId", id).put("attr", attr).put("m", new JSONArray(members));
        }
    }

    static void register(HttpServer server) {
        server.createContext("/1.1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Backend.answer(ex, false, new Backend.Route() {
                    @Override
                    public JSONObject run(HttpExchange ex, String[] p, JSONObject body) throws Exception {
                        return route(ex, p, body);
                    }
                });
            }
        });
    }

    /** A new conversation of these client ids with the attribute type (0 private, 1 meet room). */
    static String createConv(Collection<?> members, int type) {
        synchronized (LOCK) {
            Conv conv = new Conv("conv" + (++sNextConv));
            try {
                conv.attr.put("type", type);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (Object m : members) {
                conv.members.add(String.valueOf(m));
            }
            sConvs.put(conv.id, conv);
            return conv.id;
        }
    }

    /** Queues a push on the "public" channel for an installation. */
    static void push(String installationId, JSONObject data) {
        if (installationId == null) {
            return;
        }
        synchronized (LOCK) {
            try {
                add(sPushes, installationId, new JSONObject().put("channel", "public").put("data", data.toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            LOCK.notifyAll();
        }
    }

    private static void add(Map<String, List<JSONObject>> queues, String key, JSONObject item) {
        List<JSONObject> q = queues.get(key);
        if (q == null) {
            queues.put(key, q = new ArrayList<>());
        }
        if (q.size() >= QUEUE_MAX) {
            q.remove(0);
        }
        q.add(item);
    }

    private static JSONObject route(HttpExchange ex, String[] p, JSONObject body) throws Exception {
        String method = ex.getRequestMethod();
        Map<String, String> q = Backend.query(ex);
        // p: "", "1.1", ...
        if (p[2].equals("installations")) {
            synchronized (LOCK) {
                sInstallations.put(body.getString("installationId"), body);
            }
            return new JSONObject().put("objectId", body.getString("installationId"));
        }
        if (p[2].equals("poll")) {
            return poll(q.get("clients"), q.get("installation"));
        }
        if (p[3].equals("clients")) {
            return new JSONObject();
        }
        synchronized (LOCK) {
            if (p.length == 4) {
                JSONArray results = new JSONArray();
                for (Conv conv : sConvs.values()) {
                    boolean match = true;
                    for (Map.Entry<String, String> e : q.entrySet()) {
                        String key = e.getKey();
                        Object value = key.equals("objectId") ? conv.id : key.equals("client_id")
                                ? (conv.members.contains(e.getValue()) ? e.getValue() : null) : conv.attr.opt(key);
                        match &= e.getValue().equals(String.valueOf(value));
                    }
                    if (match) {
                        results.put(conv.json());
                    }
                }
                return new JSONObject().put("results", results);
            }
            Conv conv = sConvs.get(p[4]);
            if (conv == null) {
                throw new Backend.Err(4404, "conversation not found");
            }
            if (p[5].equals("messages")) {
                String from = body.getString("from");
                if (!conv.members.contains(from)) {
                    throw new Backend.Err(4401, "not a member");
                }
                long now = System.currentTimeMillis();
                for (String member : conv.members) {
                    if (!member.equals(from)) {
                        add(sInbox, member, new JSONObject().put("client_id", member).put("conv", conv.json())
                                .put("from", from).put("content", body.optString("content")).put("timestamp", now));
                    }
                }
                LOCK.notifyAll();
                return new JSONObject().put("timestamp", now);
            }
            if (method.equals("DELETE")) {
                conv.members.remove(p[6]);
            } else {
                conv.members.add(body.getString("client_id"));
            }
            return new JSONObject().put("conv", conv.json());
        }
    }

    private static JSONObject poll(String clients, String installation) throws Exception {
        List<String> ids = clients == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(clients.split(",")));
        ids.remove("");
        JSONArray messages = new JSONArray();
        JSONArray pushes = new JSONArray();
        long end = System.currentTimeMillis() + 1000;
        synchronized (LOCK) {
            while (true) {
                for (String id : ids) {
                    List<JSONObject> in = sInbox.remove(id);
                    for (int i = 0; in != null && i < in.size(); i++) {
                        messages.put(in.get(i));
                    }
                }
                List<JSONObject> ps = installation == null ? null : sPushes.remove(installation);
                for (int i = 0; ps != null && i < ps.size(); i++) {
                    pushes.put(ps.get(i));
                }
                long left = end - System.currentTimeMillis();
                if (messages.length() > 0 || pushes.length() > 0 || left <= 0) {
                    break;
                }
                LOCK.wait(left);
            }
        }
        return new JSONObject().put("messages", messages).put("pushes", pushes);
    }
}
