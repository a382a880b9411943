/*
 * Stand-in for the app's backend (HttpUtil.HOST, /api/...) and its image storage (/oss/...), part of
 * StubServer; in memory, seeded from seed.properties beside this file. Replies are
 * {"code":0,"msg":"ok","data":{...}}; errors HTTP 400 {"code","msg"} as ExVolleyRequest reads them.
 * The session token travels in the meet-token header (10003 when it is missing or superseded).
 * Verify codes are new per request and printed to the log (lastVerifyCode for tests).
 * News pushes and conversations go through LeanCloud.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Backend {
    private static final Properties SEED = new Properties();
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Set<String> sVerified = new HashSet<>();
    private static final Map<Long, User> sUsers = new LinkedHashMap<>();
    private static final TreeMap<Long, Feed> sFeeds = new TreeMap<>();
    private static final Map<String, byte[]> sObjects = new HashMap<>();
    private static final Map<Long, Long> sQueue = new LinkedHashMap<>();
    private static final Map<String, Room> sRooms = new LinkedHashMap<>();
    private static final Map<Long, Room> sRoomOf = new HashMap<>();
    private static final List<JSONObject> sReports = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static long sNextUser = 1000, sNextFeed, sNextComment;

    static class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        JSONObject run(HttpExchange ex, String[] path, JSONObject body) throws Exception;
    }

    private static class User {
        long id;
        String tel, password, token, iid;
        JSONObject profile = new JSONObject();
        final Set<Long> heartTo = new HashSet<>();
        final Map<Long, String> friends = new LinkedHashMap<>();
        final List<String> comments = new ArrayList<>();
        final int[] scores = new int[5];
        long lastFeed, referee;
    }

    private static class Feed {
        long id, uid;
        String text;
        JSONArray image;
        Date time;
        final LinkedHashSet<Long> likes = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();
    }

    private static class Room {
        String id, conv;
        long leading;
        final List<Long> support = new ArrayList<>();
        Date start;
        final Map<Long, Set<Long>> hearts = new HashMap<>();
        final Set<Long> shortOfHearts = new HashSet<>();
    }

    static void register(HttpServer server) {
        try (InputStream in = new FileInputStream("stubs/server/stub/seed.properties")) {
            SEED.load(new InputStreamReader(in, "UTF-8"));
            for (String key : SEED.stringPropertyNames()) {
                if (key.startsWith("inviter.")) {
                    String[] v = SEED.getProperty(key).split(",");
                    User u = new User();
                    u.id = Long.parseLong(key.substring("inviter.".length()));
                    u.tel = "";
                    u.profile.put("name", v[0]).put("sex", v[1]).put("type", 1)
                            .put("avatar", "https://app.server.example/oss/seed/" + v[2]);
                    sObjects.put("/oss/seed/" + v[2],
                            java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/stub", v[2])));
                    sUsers.put(u.id, u);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed file", e);
        }
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                answer(ex, true, new Route() {
                    @Override
                    public JSONObject run(HttpExchange ex, String[] p, JSONObject body) throws Exception {
                        synchronized (Backend.class) {
                            switch (p[2]) {
                                case "invitation":
                                case "session":
                                case "misc":
                                    return account(ex, p, body);
                                case "user":
                                    return p.length > 3 && p[3].equals("friends") ? friends(me(ex)) : account(ex, p, body);
                                case "feeds":
                                    return feeds(ex, p, body);
                                case "meet":
                                    return meet(ex, p, body);
                                default:
                                    throw new Err(404, "no such route");
                            }
                        }
                    }
                });
            }
        });
        server.createContext("/oss/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                oss(ex);
            }
        });
    }

    /** The code last sent to this phone number (tests read it as a user reads the SMS). */
    public static synchronized String lastVerifyCode(String tel) {
        return sCodes.get(tel);
    }

    // ---- accounts: invitation, verify code, password, user, avatar, session, installation id ----
    private static JSONObject account(HttpExchange ex, String[] p, JSONObject body) throws Exception {
        String m = ex.getRequestMethod();
        String what = p[2].equals("user") && p.length > 3 ? p[3] : p[2];
        switch (what) {
            case "invitation":
                invited(p[3]);
                return new JSONObject();
            case "verifycode":
                if (m.equals("POST")) {
                    String code = String.format("%04d", RANDOM.nextInt(10000));
                    sCodes.put(body.getString("tel"), code);
                    System.out.println("[backend] verify code for " + body.getString("tel") + ": " + code);
                    return new JSONObject();
                }
                if (!URLDecoder.decode(p[5], "UTF-8").equals(sCodes.get(p[4]))) {
                    throw new Err(10104, "wrong verify code");
                }
                sVerified.add(p[4]);
                return new JSONObject();
            case "password": {
                User u = byTel(body.getString("tel"));
                if (u == null) {
                    throw new Err(10001, "no such user");
                }
                if (!sVerified.remove(u.tel)) {
                    throw new Err(10104, "phone not verified");
                }
                u.password = body.getString("password");
                return new JSONObject();
            }
            case "avatar":
                return new JSONObject().put("avatar", user(Long.parseLong(p[4])).profile.optString("avatar"));
            case "session": {
                if (m.equals("POST")) {
                    User u = byTel(body.optString("tel"));
                    if (u == null) {
                        throw new Err(10001, "no such user");
                    }
                    if (!u.password.equals(body.optString("password"))) {
                        throw new Err(10002, "wrong password");
                    }
                    u.token = UUID.randomUUID().toString();
                    return self(u).put("token", u.token);
                }
                User u = me(ex);
                if (m.equals("DELETE")) {
                    u.token = null;
                    return new JSONObject();
                }
                return self(u);
            }
            case "misc":
                me(ex).iid = body.getString("installation_id");
                return new JSONObject();
            case "user": {
                if (m.equals("POST")) {
                    String tel = body.optString("tel");
                    long referee = invited(tel);
                    if (byTel(tel) != null) {
                        throw new Err(10105, "phone registered");
                    }
                    User u = new User();
                    u.tel = tel;
                    u.password = body.optString("password");
                    u.profile.put("flower", Integer.parseInt(SEED.getProperty("user.flower")))
                            .put("trumpet", Integer.parseInt(SEED.getProperty("user.trumpet"))).put("type", 0);
                    profile(u, body);
                    if (u.password.isEmpty()) {
                        throw new Err(10101, "password missing");
                    }
                    if (!sVerified.remove(tel)) {
                        throw new Err(10104, "phone not verified");
                    }
                    u.referee = referee;
                    u.id = ++sNextUser;
                    sUsers.put(u.id, u);
                    u.token = UUID.randomUUID().toString();
                    return self(u).put("token", u.token);
                }
                User u = me(ex);
                if (m.equals("PUT")) {
                    profile(u, body);
                }
                return self(u);
            }
            default:
                User viewer = me(ex);
                return guest(viewer, user(Long.parseLong(p[3])));
        }
    }

    /**
     * The id of the inviter who invited this phone. A seed entry is a phone number, or a prefix ending
     * in '*' that invites every number under it.
     */
    private static long invited(String tel) {
        for (String key : SEED.stringPropertyNames()) {
            if (!key.startsWith("invited.")) {
                continue;
            }
            for (String s : SEED.getProperty(key).split(",")) {
                if (s.equals(tel) || s.endsWith("*") && tel.startsWith(s.substring(0, s.length() - 1))) {
                    return Long.parseLong(key.substring("invited.".length()));
                }
            }
        }
        throw new Err(10004, "not invited");
    }

    /** Takes the profile fields of a RegisterUser.toJSON body: name and sex required, sex male/female. */
    private static void profile(User u, JSONObject body) throws Exception {
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!Arrays.asList("tel", "password", "id", "token", "flower", "trumpet", "type").contains(key)) {
                u.profile.put(key, body.get(key));
            }
        }
        if (u.profile.optString("name").isEmpty() || u.profile.optString("sex").isEmpty()) {
            throw new Err(10101, "name and sex required");
        }
        String birthday = u.profile.optString("birthday");
        if (!u.profile.optString("sex").matches("male|female") || !birthday.isEmpty() && !birthday.matches("\\d{4}-\\d\\d-\\d\\d")) {
            throw new Err(10102, "field format");
        }
    }

    private static User byTel(String tel) {
        for (User u : sUsers.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private static User user(long id) {
        User u = sUsers.get(id);
        if (u == null) {
            throw new Err(10001, "no such user");
        }
        return u;
    }

    private static User me(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("meet-token");
        for (User u : sUsers.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        throw new Err(10003, "not logged in");
    }

    private static JSONObject self(User u) throws Exception {
        User referee = sUsers.get(u.referee);
        return new JSONObject(u.profile.toString()).put("id", u.id).put("tel", u.tel).put("heart_count", 0)
                .put("referee_id", u.referee).put("referee_name", referee == null ? "" : referee.profile.optString("name"));
    }

    /** A user as the viewer sees him: heart_count 0 none, 1 one side sent, 2 mutual. */
    private static JSONObject guest(User viewer, User u) throws Exception {
        JSONObject j = self(u).put("heart_count", heart(viewer, u));
        j.remove("tel");
        return j;
    }

    private static int heart(User a, User b) {
        return (a.heartTo.contains(b.id) ? 1 : 0) + (b.heartTo.contains(a.id) ? 1 : 0);
    }

    /** Makes two users friends with a private conversation (once). */
    private static void befriend(User a, User b) {
        if (!a.friends.containsKey(b.id)) {
            String conv = LeanCloud.createConv(Arrays.asList(a.id, b.id), 0);
            a.friends.put(b.id, conv);
            b.friends.put(a.id, conv);
        }
    }

    private static JSONObject friends(User me) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, String> f : me.friends.entrySet()) {
            User u = user(f.getKey());
            list.put(new JSONObject().put("id", u.id).put("name", u.profile.optString("name"))
                    .put("sex", u.profile.optString("sex")).put("conv_id", f.getValue()));
        }
        return new JSONObject().put("friends", list);
    }

    // ---- feeds: pages, one, extend, like, comments, report, delete, publish, hearts ----
    private static JSONObject feeds(HttpExchange ex, String[] p, JSONObject body) throws Exception {
        User me = me(ex);
        String m = ex.getRequestMethod();
        String what = p.length > 3 ? p[3] : "";
        switch (what) {
            case "": {
                String text = body.optString("feeds_data");
                if (System.currentTimeMillis() - me.lastFeed < Long.parseLong(SEED.getProperty("feeds.interval")) * 1000) {
                    throw new Err(20102, "too early");
                }
                for (String word : SEED.getProperty("feeds.words").split(",")) {
                    if (text.contains(word)) {
                        throw new Err(20104, "sensitive");
                    }
                }
                if (me.profile.optInt("trumpet") <= 0) {
                    throw new Err(20201, "no trumpet");
                }
                me.profile.put("trumpet", me.profile.optInt("trumpet") - 1);
                me.lastFeed = System.currentTimeMillis();
                Feed f = new Feed();
                f.id = ++sNextFeed;
                f.uid = me.id;
                f.text = text;
                f.image = body.optJSONArray("image") == null ? new JSONArray() : body.getJSONArray("image");
                f.time = new Date();
                sFeeds.put(f.id, f);
                for (long friend : me.friends.keySet()) {
                    news(user(friend), me, f, 0, null);
                }
                return new JSONObject().put("feeds_id", f.id).put("insert_date", date(f.time));
            }
            case "feeds_id":
            case "user": {
                int i = what.equals("user") ? 5 : 3;
                Long uid = what.equals("user") ? Long.valueOf(p[4]) : null;
                long id = Long.parseLong(p[i + 1]);
                List<Feed> list = new ArrayList<>();
                if (p[i + 2].equals("between")) {
                    list.addAll(sFeeds.subMap(id, true, Long.parseLong(p[i + 3]), true).descendingMap().values());
                } else {
                    int count = Integer.parseInt(p[i + 3]);
                    for (Feed f : (count > 0 ? sFeeds.tailMap(id, false) : id == 0 ? sFeeds : sFeeds.headMap(id, false))
                            .descendingMap().values()) {
                        if ((uid == null || f.uid == uid) && list.size() < Math.abs(count)) {
                            list.add(f);
                        }
                    }
                }
                JSONArray feeds = new JSONArray();
                for (Feed f : list) {
                    feeds.put(feed(me, f));
                }
                return new JSONObject().put("feeds", feeds);
            }
            case "extend": {
                Feed f = feed(Long.parseLong(p[4]));
                List<Long> hot = new ArrayList<>(f.likes);
                Collections.reverse(hot);
                return new JSONObject().put("feeds_id", f.id).put("hot", new JSONArray(hot))
                        .put("comment", new JSONArray(f.comments));
            }
            case "hot": {
                Feed f = feed(m.equals("DELETE") ? Long.parseLong(p[4]) : body.getLong("feeds_id"));
                boolean like = !m.equals("DELETE");
                if (like ? f.likes.add(me.id) : f.likes.remove(me.id)) {
                    news(user(f.uid), me, f, 1, like);
                }
                return new JSONObject();
            }
            case "comments": {
                if (m.equals("DELETE")) {
                    long cid = Long.parseLong(p[4]);
                    for (Feed f : sFeeds.values()) {
                        for (Iterator<JSONObject> it = f.comments.iterator(); it.hasNext(); ) {
                            JSONObject c = it.next();
                            if (c.getLong("comment_id") == cid && (c.getLong("user_id") == me.id || f.uid == me.id)) {
                                it.remove();
                                return new JSONObject();
                            }
                        }
                    }
                    throw new Err(20101, "no such comment");
                }
                Feed f = feed(body.getLong("feeds_id"));
                JSONObject c = new JSONObject().put("comment_id", ++sNextComment).put("feeds_id", f.id)
                        .put("user_id", me.id).put("user_name", me.profile.optString("name")).put("sex", me.profile.optString("sex"))
                        .put("user_type", me.profile.optInt("type")).put("insert_date", date(new Date()))
                        .put("comment", body.optString("comment"));
                f.comments.add(c);
                news(user(f.uid), me, f, 2, body.optString("comment"));
                return new JSONObject().put("comment_id", sNextComment).put("insert_date", c.getString("insert_date"));
            }
            case "report":
                sReports.add(body.put("user_id", me.id));
                return new JSONObject();
            case "hearts": {
                User to = user(Long.parseLong(p[4]));
                if (me.profile.optInt("flower") <= 0) {
                    throw new Err(20202, "no heart");
                }
                me.profile.put("flower", me.profile.optInt("flower") - 1);
                me.heartTo.add(to.id);
                befriend(me, to);
                return new JSONObject().put("heart_count", heart(me, to));
            }
            default: {
                Feed f = feed(Long.parseLong(what));
                if (m.equals("DELETE")) {
                    if (f.uid != me.id) {
                        throw new Err(20101, "not your feed");
                    }
                    sFeeds.remove(f.id);
                    return new JSONObject();
                }
                return new JSONObject().put("feeds", feed(me, f));
            }
        }
    }

    private static Feed feed(long id) {
        Feed f = sFeeds.get(id);
        if (f == null) {
            throw new Err(20103, "feed not exists");
        }
        return f;
    }

    private static JSONObject feed(User viewer, Feed f) throws Exception {
        User u = user(f.uid);
        List<JSONObject> last = f.comments.subList(Math.max(0, f.comments.size() - 3), f.comments.size());
        return new JSONObject().put("feeds_id", f.id).put("user_id", u.id).put("user_name", u.profile.optString("name"))
                .put("sex", u.profile.optString("sex")).put("insert_date", date(f.time)).put("feeds_data", f.text)
                .put("image", f.image).put("hot_count", f.likes.size()).put("is_hot", f.likes.contains(viewer.id))
                .put("heart_count", heart(viewer, u)).put("comment_count", f.comments.size())
                .put("comment", new JSONArray(last)).put("user_type", u.profile.optInt("type"));
    }

    /** A news push (type 0 new feed, 1 like with like, 2 comment with comment) to another user. */
    private static void news(User to, User from, Feed f, int type, Object extra) throws Exception {
        if (to.id == from.id) {
            return;
        }
        JSONObject n = new JSONObject().put("feeds_id", f.id).put("user_id", from.id).put("name", from.profile.optString("name"))
                .put("sex", from.profile.optString("sex")).put("time", date(new Date())).put("feeds_user_id", f.uid).put("type", type);
        if (type == 1) {
            n.put("like", extra);
        } else if (type == 2) {
            n.put("comment", extra);
        }
        LeanCloud.push(to.iid, new JSONObject().put("action", "com.zalredex.dscun.service.AVOSPushReceiver")
                .put("data", new JSONObject().put("news", n)));
    }

    // ---- meet: status, queue, rooms, hearts and results, evaluations, my hearts ----
    private static JSONObject meet(HttpExchange ex, String[] p, JSONObject body) throws Exception {
        User me = me(ex);
        String m = ex.getRequestMethod();
        switch (p[3]) {
            case "status": {
                String start = SEED.getProperty("meet.start"), end = SEED.getProperty("meet.end");
                String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
                boolean open = now.compareTo(start) >= 0 && now.compareTo(end) < 0;
                JSONObject j = new JSONObject().put("status", open ? "open" : "close").put("start_time", start).put("end_time", end);
                if (!open) {
                    long left = (seconds(start) - seconds(now) + 86400) % 86400;
                    j.put("remaining", String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
                }
                return j;
            }
            case "user":
                if (m.equals("DELETE")) {
                    sQueue.remove(me.id);
                } else {
                    sRoomOf.remove(me.id);
                    sQueue.put(me.id, System.currentTimeMillis());
                    formRoom();
                }
                return new JSONObject();
            case "room": {
                formRoom();
                Room r = sRoomOf.get(me.id);
                return r == null ? new JSONObject() : room(r);
            }
            case "evaluations": {
                JSONArray list = body.getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    User u = user(Long.parseLong(e.getString("user_id")));
                    if (!e.optString("comment").isEmpty()) {
                        u.comments.add(e.optString("comment"));
                    }
                    int score = e.optInt("score");
                    if (score >= 1 && score <= 5) {
                        u.scores[score - 1]++;
                    }
                }
                return new JSONObject();
            }
            default: // hearts
                if (p.length > 4 && p[4].equals("user")) {
                    return new JSONObject().put("leading", love(me, true)).put("support", love(me, false));
                }
                Room r = sRooms.get(p.length > 5 ? p[5] : body.getString("room_id"));
                if (r == null) {
                    throw new Err(404, "no such room");
                }
                if (m.equals("POST")) {
                    JSONArray ids = body.getJSONArray("hearts");
                    Set<Long> sent = new LinkedHashSet<>();
                    for (int i = 0; i < ids.length(); i++) {
                        if (me.profile.optInt("flower") <= 0) {
                            r.shortOfHearts.add(me.id);
                            break;
                        }
                        me.profile.put("flower", me.profile.optInt("flower") - 1);
                        sent.add(ids.getLong(i));
                    }
                    r.hearts.put(me.id, sent);
                    for (long to : sent) {
                        if (r.hearts.containsKey(to) && r.hearts.get(to).contains(me.id)) {
                            User other = user(to);
                            me.heartTo.add(to);
                            other.heartTo.add(me.id);
                            befriend(me, other);
                        }
                    }
                    return new JSONObject();
                }
                if (r.shortOfHearts.contains(me.id)) {
                    throw new Err(20202, "not enough hearts");
                }
                JSONArray results = new JSONArray();
                Set<Long> sent = r.hearts.containsKey(me.id) ? r.hearts.get(me.id) : new HashSet<Long>();
                for (long to : sent) {
                    if (r.hearts.containsKey(to) && r.hearts.get(to).contains(me.id)) {
                        results.put(new JSONObject().put("right", to).put("name", user(to).profile.optString("name")));
                    }
                }
                return new JSONObject().put("results", results);
        }
    }

    private static long seconds(String hms) {
        String[] t = hms.split(":");
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
    }

    /** Forms a room when the queue holds both sexes: the earliest as leading, the other sex as support. */
    private static void formRoom() {
        if (sQueue.isEmpty()) {
            return;
        }
        long leading = sQueue.keySet().iterator().next();
        String sex = user(leading).profile.optString("sex");
        Room r = new Room();
        for (long id : sQueue.keySet()) {
            if (!user(id).profile.optString("sex").equals(sex)
                    && r.support.size() < Integer.parseInt(SEED.getProperty("meet.support_max"))) {
                r.support.add(id);
            }
        }
        if (r.support.isEmpty()) {
            return;
        }
        r.id = "room" + (sRooms.size() + 1);
        r.leading = leading;
        r.start = new Date();
        List<Long> members = new ArrayList<>(r.support);
        members.add(0, leading);
        r.conv = LeanCloud.createConv(members, 1);
        sRooms.put(r.id, r);
        for (long id : members) {
            sQueue.remove(id);
            sRoomOf.put(id, r);
        }
    }

    private static JSONObject room(Room r) throws Exception {
        JSONArray support = new JSONArray();
        for (long id : r.support) {
            support.put(meetUser(user(id), "support"));
        }
        return new JSONObject().put("room_id", r.id).put("conv_id", r.conv)
                .put("leading", new JSONArray().put(meetUser(user(r.leading), "leading"))).put("support", support)
                .put("start_time", date(r.start)).put("chat_time", Integer.parseInt(SEED.getProperty("meet.chat_time")))
                .put("heart_time", Integer.parseInt(SEED.getProperty("meet.heart_time")))
                .put("comment_time", Integer.parseInt(SEED.getProperty("meet.comment_time")));
    }

    private static JSONObject meetUser(User u, String role) throws Exception {
        JSONObject j = new JSONObject(u.profile.toString()).put("id", u.id).put("role", role).put("status", "");
        j.remove("flower");
        j.remove("trumpet");
        return j;
    }

    /** What others sent to me in one role: the last room's date, their hearts, and (leading) comments and scores. */
    private static JSONObject love(User me, boolean leading) throws Exception {
        JSONObject j = new JSONObject();
        JSONArray hearts = new JSONArray();
        for (Room r : sRooms.values()) {
            if (leading ? r.leading == me.id : r.support.contains(me.id)) {
                j.put("date", date(r.start));
                for (Map.Entry<Long, Set<Long>> h : r.hearts.entrySet()) {
                    if (h.getValue().contains(me.id)) {
                        hearts.put(new JSONObject().put("id", h.getKey()).put("name", user(h.getKey()).profile.optString("name")));
                    }
                }
            }
        }
        JSONArray scores = new JSONArray();
        for (int s : me.scores) {
            scores.put(leading ? s : 0);
        }
        return j.put("heart", hearts).put("comment", leading ? new JSONArray(me.comments) : new JSONArray()).put("score", scores);
    }

    // ---- object storage: PUT, GET and DELETE of bytes under /oss/<key> ----
    private static void oss(HttpExchange ex) throws java.io.IOException {
        String key = ex.getRequestURI().getPath();
        byte[] bytes;
        synchronized (Backend.class) {
            switch (ex.getRequestMethod()) {
                case "PUT":
                case "POST":
                    sObjects.put(key, read(ex.getRequestBody()));
                    bytes = new byte[0];
                    break;
                case "DELETE":
                    sObjects.remove(key);
                    bytes = new byte[0];
                    break;
                default:
                    bytes = sObjects.get(key);
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            if (bytes.length > 0) {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    // ---- shared by Backend and LeanCloud ----
    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static Map<String, String> query(HttpExchange ex) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Runs a route and writes its JSON (enveloped as {code,msg,data} for the backend), or 400 {code,msg}. */
    static void answer(HttpExchange ex, boolean envelope, Route route) throws java.io.IOException {
        int status = 200;
        JSONObject reply;
        try {
            String text = new String(read(ex.getRequestBody()), "UTF-8").trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject data = route.run(ex, ex.getRequestURI().getPath().split("/"), body);
            reply = envelope ? new JSONObject().put("code", 0).put("msg", "ok").put("data", data) : data;
        } catch (Err e) {
            status = 400;
            reply = error(e.code, e.getMessage());
        } catch (Exception e) {
            status = e instanceof ArrayIndexOutOfBoundsException || e instanceof NumberFormatException ? 404 : 400;
            reply = error(status == 404 ? 404 : 10101, String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
