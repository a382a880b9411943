/*
 * Runs the app's network and database work behind one bound service and answers every caller
 * through EventBus events. Most public methods queue a task on a single-thread executor, so tasks
 * run one after another in call order, and the databases and mPausedUserID are read and written
 * from that thread. send blocks that thread on a Volley future. Meet polling has its own executor
 * and request tag, so it can be cancelled without stopping other work. A login stores the reply
 * through saveUser; startSession then moves to the main thread for the LeanCloud installation,
 * back to the worker to report it, and to the main thread again to open the IM client.
 */
package com.zalredex.dscun.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.squareup.picasso.Picasso;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.Comment;
import com.zalredex.dscun.bean.feeds.ExtendFeeds;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.bean.feeds.News;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.bean.feeds.UploadImage;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.Friend;
import com.zalredex.dscun.bean.me.MyLove;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetStatus;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.db.ChatDB;
import com.zalredex.dscun.db.FakeFeedsDB;
import com.zalredex.dscun.db.FeedsNewsDB;
import com.zalredex.dscun.db.RealFeedsDB;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.LoginEvent;
import com.zalredex.dscun.ui.feeds.event.CommentEvent;
import com.zalredex.dscun.ui.feeds.event.ExtendFeedsEvent;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.ui.feeds.event.GuestUserEvent;
import com.zalredex.dscun.ui.feeds.event.HeartEvent;
import com.zalredex.dscun.ui.feeds.event.LikeEvent;
import com.zalredex.dscun.ui.feeds.event.MySelfEvent;
import com.zalredex.dscun.ui.feeds.event.NewsEvent;
import com.zalredex.dscun.ui.feeds.event.NewsUIEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsFailEvent;
import com.zalredex.dscun.ui.feeds.event.PubFeedsSuccEvent;
import com.zalredex.dscun.ui.feeds.event.RedDotEvent;
import com.zalredex.dscun.ui.feeds.event.ReportEvent;
import com.zalredex.dscun.ui.me.event.MessageEvent;
import com.zalredex.dscun.ui.me.event.SessionManyEvent;
import com.zalredex.dscun.ui.me.event.SessionOneEvent;
import com.zalredex.dscun.ui.meet.event.AVOSChatEvent;
import com.zalredex.dscun.ui.meet.event.AVOSClientEvent;
import com.zalredex.dscun.ui.meet.event.AVOSConnEvent;
import com.zalredex.dscun.ui.meet.event.MeetRoomEvent;
import com.zalredex.dscun.ui.register.event.UniversalErrorEvent;
import com.zalredex.dscun.ui.register.event.UploadAvatarEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.ImageUtil;
import com.zalredex.dscun.util.RetCode;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's data service: account, feeds, news and red dots, meet and chat. Screens bind it and
 * get every result back as an EventBus event. Blocking work runs one task at a time on a worker
 * thread; LeanCloud calls and their callbacks run on the main thread.
 */
public class DService extends Service {

    private static final long FEEDS_INTERVAL      = 60 * 1000;     // 发布动态最小间隔
    private static final long UPLOAD_RETRY_DELAY  = 5 * 1000;      // 上传失败后重试的间隔
    private static final long MEET_ROOM_PERIOD    = 3 * 1000;      // 房间轮询间隔
    private static final long MEET_ROOM_TIMEOUT   = 2 * 60 * 1000; // 等待房间的最长时间
    /**
     * The gap passed to ChatMessage.addTime in getMessage: 10 × 60 × 1000 = 600 000 ms.
     */
    private static final long MESSAGE_DIV_TIME    = 10 * 60 * 1000;
    /**
     * Images of a feed are scaled with 1280 as both width and height and compressed at quality 80
     * before they are uploaded.
     */
    private static final int  FEEDS_IMAGE_SIZE    = 1280;
    private static final int  FEEDS_IMAGE_QUALITY = 80;

    /**
     * onBind returns this binder. A bound screen calls getService to reach this instance and then
     * calls its public methods directly.
     */
    public class FeedsBinder extends Binder {
        public DService getService() {
            return DService.this;
        }
    }

    /**
     * Thrown by send. code is the server's JSON "code", or -1 when the reply had no readable error
     * body or the wait was interrupted.
     */
    private static class RequestException extends Exception {
        int code;   // 服务器错误码, -1 为网络错误

        RequestException(int code) {
            this.code = code;
        }
    }

    private final IBinder mBinder = new FeedsBinder();
    /**
     * Tag carried only by the meet requests, so HttpUtil.cancelRequest in stopGetMeetRoom drops
     * them without touching any other request.
     */
    private final Object mMeetTag = new Object();
    private Handler mHandler;
    private ExecutorService mExecutor;
    /**
     * A second executor, so that a meet poll lasting up to two minutes never holds up the main
     * task queue.
     */
    private ExecutorService mMeetExecutor;
    /**
     * The running meet poll, kept so stopGetMeetRoom can interrupt it; null when no poll is
     * running.
     */
    private Future<?> mMeetTask;

    private ChatDB mChatDB;
    private FeedsNewsDB mNewsDB;
    private RealFeedsDB mRealDB;
    private FakeFeedsDB mFakeDB;

    private long mPausedUserID = -1;    // 正在聊天的用户, 其消息不计未读

    /**
     * Callback for IM client closes whose outcome is not used.
     */
    private final AVIMClientCallback mNoneCallback = new AVIMClientCallback() {
        @Override
        public void done(AVIMClient client, AVIMException e) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Handler on the main looper; it moves work from the executors back to the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mExecutor = Executors.newSingleThreadExecutor();
        mMeetExecutor = Executors.newSingleThreadExecutor();
        mChatDB = new ChatDB(this).open();
        mNewsDB = new FeedsNewsDB(this).open();
        mRealDB = new RealFeedsDB(this).open();
        mFakeDB = new FakeFeedsDB(this).open();
        // Registers onEvent(NewsEvent) for news pushes; onDestroy removes the registration again.
        EventBus.getDefault().register(this);

        // Every incoming LeanCloud message, of any conversation type, goes through onChatMessage.
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conv, AVIMClient client) {
                onChatMessage(message, conv, client);
            }
        });
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionPaused(AVIMClient client) {
                EventBus.getDefault().post(new AVOSClientEvent(AVOSClientEvent.PAUSE));
            }

            @Override
            public void onConnectionResume(AVIMClient client) {
                EventBus.getDefault().post(new AVOSClientEvent(AVOSClientEvent.RESUME));
            }

            @Override
            public void onClientOffline(AVIMClient client, int code) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stopping the poll first interrupts it and cancels its requests. shutdown then lets the
        // tasks already queued finish, but accepts no new ones.
        stopGetMeetRoom();
        mExecutor.shutdown();
        mMeetExecutor.shutdown();
    }

    // -------------------------------------------------
    // 请求工具
    // -------------------------------------------------

    private void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private void postMain(final Object event) {
        // With EventBus's default delivery, handlers run on the thread that posts, so events sent
        // this way reach their handlers on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }

    private void work(Runnable task) {
        mExecutor.execute(task);
    }

    /**
     * Builds a JSONObject from arguments that must come as alternating key and value, such as
     * json("tel", t, "password", p). If a put throws JSONException, it is printed and the object
     * built so far is returned.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private JSONObject send(int method, String url, JSONObject body) throws RequestException {
        // The service itself is the request tag for every call that passes none.
        return send(method, url, body, this);
    }

    /**
     * Blocking request, for the worker threads only: returns the reply's "data" (an empty object
     * when it has none) and takes the server clock from the reply's Date header.
     */
    private JSONObject send(int method, final String url, final JSONObject body, Object tag) throws RequestException {
        // The future is both the success and the error listener, so future.get below blocks until
        // Volley answers either way.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        ExVolleyRequest request = new ExVolleyRequest(method, url, future) {
            @Override
            public byte[] getBody() {
                // The body is the JSON text in the platform's default charset; GET and DELETE
                // calls pass null and send no body.
                return body == null ? null : body.toString().getBytes();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String date = response.headers.get("Date");
                if (date != null) {
                    // the header counts whole seconds: only a clock outside that second is moved
                    long server = HttpHeaderParser.parseDateAsEpoch(date);
                    // Example: the local server clock reads 12:00:00.400 and the header says
                    // 12:00:00, so diff is 400 and nothing changes. At 12:00:01.200 diff is 1200,
                    // and the clock is reset to the header's time. A negative diff, where the
                    // local clock is behind, always resets it.
                    long diff = DateUtil.getServerTime() - server;
                    if (diff < 0 || diff >= 1000) {
                        DateUtil.updateTime(server);
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        // not held back behind another request to the same URL
        request.setShouldCache(false);
        HttpUtil.sendJsonRequest(request, tag);
        try {
            // A reply without an object "data" gives an empty object, so callers can use optX
            // calls without checking for null.
            JSONObject data = future.get().optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (InterruptedException e) {
            // The pending request is cancelled and the interrupt flag set again, so the caller can
            // still see the interrupt; startGetMeetRoom checks that flag and then posts nothing.
            request.cancel();
            Thread.currentThread().interrupt();
            throw new RequestException(-1);
        } catch (ExecutionException e) {
            int code = -1;
            // Only a VolleyError that has a network response carries an error body; timeouts and
            // connection failures keep code -1.
            NetworkResponse response = e.getCause() instanceof VolleyError ? ((VolleyError) e.getCause()).networkResponse : null;
            if (response != null) {
                try {
                    // The error body is read as JSON with an integer "code"; a body that does not
                    // parse leaves -1.
                    code = new JSONObject(new String(response.data)).optInt("code", -1);
                } catch (JSONException ignored) {
                }
            }
            // 登录相关的请求自行处理错误
            if ((code == RetCode.USER_NOT_LOGIN || code == RetCode.LOW_APP_VERSION) && !url.startsWith(HttpUtil.SESSION)) {
                post(new UniversalErrorEvent(code));
            }
            throw new RequestException(code);
        }
    }

    private byte[] readImage(Uri uri, int width, int height, int quality) throws IOException {
        // Returns the bytes of the image at uri after ImageUtil has scaled and compressed it with
        // the given sizes and quality.
        return ImageUtil.getBytes(ImageUtil.getScaledIStream(this, uri, width, height, quality));
    }

    /**
     * Stores an image under HttpUtil.OSS + key with an HTTP PUT; the returned URL is its address.
     */
    private String putImage(String key, byte[] bytes) throws IOException {
        String url = HttpUtil.OSS + key;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "image/jpeg");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Dividing by 100 keeps the status class: 201 gives 2 and passes, 403 gives 4 and
            // throws. The finally block closes the connection whether the PUT succeeds or fails.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("oss " + conn.getResponseCode());
            }
        } finally {
            conn.disconnect();
        }
        return url;
    }

    private static long userID() {
        // Gives 0 when the current User has no id.
        Long id = User.getInstance().getId();
        return id == null ? 0 : id;
    }

    // -------------------------------------------------
    // 账户
    // -------------------------------------------------

    public void login(final String tel, final String password) {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token, the last phone number and the user are stored before
                    // startSession. The final LoginEvent of a successful login comes only at the
                    // end of that chain, after the IM client has been opened.
                    JSONObject data = send(Request.Method.POST, HttpUtil.SESSION, json("tel", tel, "password", password));
                    SPUtil.setToken(data.optString("token"));
                    SPUtil.setLastUserTel(tel);
                    saveUser(data);
                    startSession(true);
                } catch (RequestException e) {
                    // Only an unknown user or a wrong password counts as a credential error; every
                    // other code, including -1, is reported as a network error.
                    boolean wrong = e.code == RetCode.USER_NOT_EXISTS || e.code == RetCode.PASSWORD_ERROR;
                    postMain(new LoginEvent(wrong ? LoginEvent.ERR_UNAME_PASS : LoginEvent.ERR_NETWORK));
                }
            }
        });
    }

    /**
     * Logs in again with the stored token.
     */
    public void login() {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    // A GET on SESSION returns the user of the stored token.
                    saveUser(send(Request.Method.GET, HttpUtil.SESSION, null));
                    startSession(true);
                } catch (RequestException e) {
                    // USER_NOT_LOGIN here means the stored token is no longer accepted, and it is
                    // reported the same way as a wrong password.
                    boolean invalid = e.code == RetCode.USER_NOT_LOGIN;
                    postMain(new LoginEvent(invalid ? LoginEvent.ERR_UNAME_PASS : LoginEvent.ERR_NETWORK));
                }
            }
        });
    }

    public void logout() {
        // The meet poll and the IM client stop at once on the calling thread, while the DELETE and
        // the clearing of local data wait behind any tasks queued earlier.
        stopGetMeetRoom();
        AVIMClient.getInstance(String.valueOf(userID())).close(mNoneCallback);
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    send(Request.Method.DELETE, HttpUtil.SESSION, null);
                } catch (RequestException ignored) {
                }
                // Local user data is cleared even when the DELETE fails.
                SPUtil.clean(SPUtil.SCOPE_USER);
                SPUtil.cleanGuestID();
            }
        });
    }

    /**
     * The data of a session or register reply becomes the current user; another user's local data
     * is dropped first.
     */
    private void saveUser(JSONObject data) {
        User user = new User(data);
        // The local databases are cleared only when the user differs from the last one stored. The
        // clearing is queued, so it runs after the current task and before any task queued later.
        if (!user.getId().equals(SPUtil.getLastUserId())) {
            work(new Runnable() {
                @Override
                public void run() {
                    mChatDB.clean();
                    mNewsDB.clean();
                    mRealDB.clean();
                    mFakeDB.clean();
                }
            });
        }
        SPUtil.setUser(user);
        // The last user id is saved, so the next login of the same user keeps the local data.
        SPUtil.setLastUserId(user.getId());
        AvatarLoader.update(user.getId(), user.getAvatar());
    }

    /**
     * Push installation reported to LeanCloud and to the server, then the IM client opened.
     */
    private void startSession(final boolean login) {
        // Posted to the main thread, where LeanCloud's calls and their callbacks run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final AVInstallation installation = AVInstallation.getCurrentInstallation();
                installation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // A failed save ends the chain: the server is not told and the IM client
                        // is not opened. Only a login reports this failure.
                        if (e != null) {
                            if (login) post(new LoginEvent(LoginEvent.ERR_REPORT_LEAN_CLOUD_IID));
                            return;
                        }
                        SPUtil.setIID(installation.getInstallationId());
                        reportIID(login);
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker because send blocks. After a registration, login is false, so no
     * LoginEvent is posted for either outcome.
     */
    private void reportIID(final boolean login) {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    send(Request.Method.POST, HttpUtil.MISC_AVOS, json("installation_id", SPUtil.getIID()));
                } catch (RequestException e) {
                    if (login) postMain(new LoginEvent(LoginEvent.ERR_REPORT_DSCUN_IID));
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IM client's id is the user id as a string; a login's LoginEvent is
                        // posted once open answers, whatever e holds.
                        AVIMClient.getInstance(String.valueOf(userID())).open(new AVIMClientCallback() {
                            @Override
                            public void done(AVIMClient client, AVIMException e) {
                                if (login) post(new LoginEvent());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * @param data    the user of the register reply
     * @param session true for a new user, whose session starts here
     */
    public void updateUser(JSONObject data, boolean session) {
        // With session true, a new user's token is kept and the installation and IM chain starts
        // without posting LoginEvents.
        saveUser(data);
        if (session) {
            SPUtil.setToken(data.optString("token"));
            startSession(false);
        }
    }

    public void updateRegisterUser(RegisterUser user, JSONObject response) {
        saveUser(response.optJSONObject("data"));
    }

    public void uploadAvatar(final UploadImage image, final String dir) {
        // The avatar is stored under dir + the image key + ".jpg". The event carries the stored
        // URL, or FAIL_IO when the image could not be read, or FAIL_OSS when the PUT failed.
        work(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                try {
                    bytes = readImage(image.getUri(), image.getWidth(), image.getHeight(), image.getQuality());
                } catch (IOException e) {
                    post(new UploadAvatarEvent(UploadAvatarEvent.FAIL_IO));
                    return;
                }
                try {
                    post(new UploadAvatarEvent(putImage(dir + image.getKey() + ".jpg", bytes)));
                } catch (IOException e) {
                    post(new UploadAvatarEvent(UploadAvatarEvent.FAIL_OSS));
                }
            }
        });
    }

    public void deleteImage(final String url) {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("DELETE");
                    // Reading the response code is what sends the DELETE; the status itself is not
                    // checked.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getMySelfRemote() {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    post(new MySelfEvent(MySelfEvent.SUCC, new GuestUser(send(Request.Method.GET, HttpUtil.USER, null))));
                } catch (RequestException e) {
                    post(new MySelfEvent(MySelfEvent.FAIL, null));
                }
            }
        });
    }

    public void getGuestUser(final long userID) {
        work(new Runnable() {
            @Override
            public void run() {
                // A cached profile is posted first, then replaced by the server's copy, which is
                // cached in turn. A failure still posts FAIL after a cached SUCC.
                GuestUser cached = SPUtil.getGuestUser(userID);
                if (cached != null) {
                    post(new GuestUserEvent(GuestUserEvent.SUCC, cached));
                }
                try {
                    GuestUser user = new GuestUser(send(Request.Method.GET, HttpUtil.USER + "/" + userID, null));
                    SPUtil.setGuestUser(user);
                    post(new GuestUserEvent(GuestUserEvent.SUCC, user));
                } catch (RequestException e) {
                    post(new GuestUserEvent(GuestUserEvent.FAIL, null));
                }
            }
        });
    }

    public void updateHeart(int delta) {
        // Changes the signed-in user's flower count by delta and saves the user, on the caller's
        // thread.
        User user = User.getInstance();
        user.setFlower(user.getFlower() + delta);
        SPUtil.setUser(user);
    }

    public void updateHeartTo(int flower) {
        User user = User.getInstance();
        user.setFlower(flower);
        SPUtil.setUser(user);
    }

    public void updateTrumpet(int delta) {
        User user = User.getInstance();
        user.setTrumpet(user.getTrumpet() + delta);
        SPUtil.setUser(user);
    }

    public void updateTrumpetTo(int trumpet) {
        User user = User.getInstance();
        user.setTrumpet(trumpet);
        SPUtil.setUser(user);
    }

    /**
     * @param heart 1 heart sent, 2 hearts from both sides
     */
    public void updateFeedsHeart(final Long userID, final int heart) {
        work(new Runnable() {
            @Override
            public void run() {
                // The heart state goes into the stored feeds and into the cached guest profile, if
                // one exists, before HeartEvent reports it.
                mRealDB.sendHeart(userID, heart);
                GuestUser guest = SPUtil.getGuestUser(userID);
                if (guest != null) {
                    guest.setHeartCount(heart);
                    SPUtil.setGuestUser(guest);
                }
                post(new HeartEvent(userID, heart));
            }
        });
    }

    // -------------------------------------------------
    // 动态
    // -------------------------------------------------

    private FeedsEvent feedsEvent(int event, int source, List<? extends Feeds> feeds) {
        FeedsEvent evt = new FeedsEvent();
        evt.setEvent(event);
        evt.setSource(source);
        // The list is copied into a new ArrayList<Feeds>, so lists of RealFeeds or FakeFeeds can
        // be passed, and later changes to the source list do not reach the event.
        evt.setFeeds(new ArrayList<Feeds>(feeds));
        return evt;
    }

    private static FeedsEvent errorEvent(RequestException e) {
        // -1 becomes ERR_NETWORK and any server code becomes ERR_GET.
        return new FeedsEvent(FeedsEvent.ERROR, e.code == -1 ? FeedsEvent.ERR_NETWORK : FeedsEvent.ERR_GET);
    }

    /**
     * Reads the "feeds" array of a reply and keeps RealFeedsDB in step.
     */
    private List<RealFeeds> saveFeeds(JSONObject data) {
        List<RealFeeds> list = new ArrayList<>();
        JSONArray jFeeds = data.optJSONArray("feeds");
        // A reply without "feeds" gives an empty list. Each feed is written to RealFeedsDB as soon
        // as it is parsed, before the list is returned.
        for (int i = 0; jFeeds != null && i < jFeeds.length(); i++) {
            RealFeeds feeds = new RealFeeds(jFeeds.optJSONObject(i));
            mRealDB.update(feeds);
            list.add(feeds);
        }
        return list;
    }

    /**
     * @param count more than 0 for newer feeds than feedsID, less than 0 for older ones
     */
    private void getRemote(int event, String url, int count) {
        try {
            List<RealFeeds> list = saveFeeds(send(Request.Method.GET, url, null));
            // An empty page is reported as an error naming the direction: count 10 gives
            // ERR_GET_NEW_NONE, while -10, and also 0, give ERR_GET_OLD_NONE.
            if (list.isEmpty()) {
                post(new FeedsEvent(FeedsEvent.ERROR, count > 0 ? FeedsEvent.ERR_GET_NEW_NONE : FeedsEvent.ERR_GET_OLD_NONE));
            } else {
                post(feedsEvent(event, FeedsEvent.S_REMOTE, list));
            }
        } catch (RequestException e) {
            post(errorEvent(e));
        }
    }

    private static String homeURL(long feedsID, int count) {
        // Fills the {feeds_id} and {count} placeholders; count keeps its sign, so a request for
        // older feeds puts a negative number in the URL.
        return HttpUtil.FEEDS_HOME.replace("{feeds_id}", "" + feedsID).replace("{count}", "" + count);
    }

    private static String userURL(Long userID, long feedsID, int count) {
        return HttpUtil.FEEDS_USER.replace("{user_id}", "" + userID)
                .replace("{feeds_id}", "" + feedsID).replace("{count}", "" + count);
    }

    public void get(final long feedsID, final int count) {
        work(new Runnable() {
            @Override
            public void run() {
                // The local pass comes first: the stored page, the system feeds and every local
                // feed not yet published. The server's page then follows as a second UPDATE_ALL
                // event, with source S_REMOTE.
                List<Feeds> local = new ArrayList<Feeds>(mRealDB.getReal(feedsID, count));
                local.addAll(mRealDB.getSystem());
                local.addAll(mFakeDB.getFake());
                post(feedsEvent(FeedsEvent.UPDATE_ALL, FeedsEvent.S_LOCAL, local));
                getRemote(FeedsEvent.UPDATE_ALL, homeURL(feedsID, count), count);
            }
        });
    }

    public void get(final Long userID, final long feedsID, final int count) {
        work(new Runnable() {
            @Override
            public void run() {
                post(feedsEvent(FeedsEvent.UPDATE_ONE_GUEST, FeedsEvent.S_LOCAL, mRealDB.getReal(userID, feedsID, count)));
                getRemote(FeedsEvent.UPDATE_ONE_GUEST, userURL(userID, feedsID, count), count);
            }
        });
    }

    public void get(final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                RealFeeds feeds = mRealDB.getReal(feedsID);
                if (feeds != null) {
                    // The single feed travels through setFeeds0, and the list stays empty.
                    FeedsEvent event = feedsEvent(FeedsEvent.UPDATE_ONE_FEEDS, FeedsEvent.S_LOCAL, new ArrayList<Feeds>());
                    event.setFeeds0(feeds);
                    post(event);
                }
                getOne(feedsID);
            }
        });
    }

    private void getOne(long feedsID) {
        try {
            JSONObject data = send(Request.Method.GET, HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + feedsID), null);
            RealFeeds feeds = new RealFeeds(data.optJSONObject("feeds"));
            mRealDB.update(feeds);
            FeedsEvent event = feedsEvent(FeedsEvent.UPDATE_ONE_FEEDS, FeedsEvent.S_REMOTE, new ArrayList<Feeds>());
            event.setFeeds0(feeds);
            post(event);
        } catch (RequestException e) {
            // FEEDS_NOT_EXISTS means the feed is gone on the server. It is removed locally, and a
            // DEL_ONE_FEEDS event with its id is posted instead of an error.
            if (e.code == RetCode.FEEDS_NOT_EXISTS) {
                mRealDB.del(feedsID);
                FeedsEvent event = new FeedsEvent();
                event.setEvent(FeedsEvent.DEL_ONE_FEEDS);
                List<Long> ids = new ArrayList<>();
                ids.add(feedsID);
                event.setRealFeedsID(ids);
                post(event);
            } else {
                post(errorEvent(e));
            }
        }
    }

    /**
     * Server-only variant of get, without the local pass first.
     */
    public void getRemoteWrap(final long feedsID, final int count) {
        work(new Runnable() {
            @Override
            public void run() {
                getRemote(FeedsEvent.UPDATE_ALL, homeURL(feedsID, count), count);
            }
        });
    }

    public void getRemoteWrap(final Long userID, final long feedsID, final int count) {
        work(new Runnable() {
            @Override
            public void run() {
                getRemote(FeedsEvent.UPDATE_ONE_GUEST, userURL(userID, feedsID, count), count);
            }
        });
    }

    public void getRemoteWrap(final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                getOne(feedsID);
            }
        });
    }

    /**
     * Refreshes the feeds shown between bottomID and topID; those the server no longer has are
     * removed.
     */
    public void getHomeAllWrap(final long topID, final long bottomID, int n) {
        // A topID of 0 sends no request and posts no event.
        if (topID == 0) {
            return;
        }
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = HttpUtil.FEEDS_REGION.replace("{feeds_id_small}", "" + bottomID)
                            .replace("{feeds_id_big}", "" + topID);
                    List<RealFeeds> list = saveFeeds(send(Request.Method.GET, url, null));
                    List<Long> gone = new ArrayList<>();
                    for (RealFeeds local : mRealDB.getReal(bottomID - 1, Integer.MAX_VALUE)) {
                        // list.contains uses Feeds.equals, which compares the id, the author
                        // fields, the time and the text, not the id alone.
                        if (local.getId() <= topID && !list.contains(local)) {
                            mRealDB.del(local.getId());
                            gone.add(local.getId());
                        }
                    }
                    // The refreshed page is posted first, and then any deleted ids follow in a
                    // second event.
                    post(feedsEvent(FeedsEvent.UPDATE_ALL, FeedsEvent.S_REMOTE, list));
                    if (!gone.isEmpty()) {
                        FeedsEvent event = new FeedsEvent();
                        event.setEvent(FeedsEvent.DEL_SOME_FEEDS);
                        event.setRealFeedsID(gone);
                        post(event);
                    }
                } catch (RequestException e) {
                    post(errorEvent(e));
                }
            }
        });
    }

    private ExtendFeedsEvent extendEvent(int event, int source, ExtendFeeds feeds) {
        ExtendFeedsEvent evt = new ExtendFeedsEvent();
        evt.setEvent(event);
        evt.setSource(source);
        evt.setFeeds(feeds);
        return evt;
    }

    public void getExtend(final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                post(extendEvent(ExtendFeedsEvent.UPDATE, ExtendFeedsEvent.S_LOCAL, mRealDB.getExtend(feedsID)));
                getExtendRemote(feedsID);
            }
        });
    }

    public void getExtendRemoteWrap(final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                getExtendRemote(feedsID);
            }
        });
    }

    private void getExtendRemote(long feedsID) {
        try {
            // The whole reply data becomes the ExtendFeeds and is stored before the event is
            // posted.
            ExtendFeeds feeds = new ExtendFeeds(send(Request.Method.GET,
                    HttpUtil.FEEDS_EXTEND.replace("{feeds_id}", "" + feedsID), null));
            mRealDB.update(feeds);
            post(extendEvent(ExtendFeedsEvent.UPDATE, ExtendFeedsEvent.S_REMOTE, feeds));
        } catch (RequestException e) {
            // 事件总带着资讯ID, 界面先读它
            ExtendFeeds feeds = new ExtendFeeds();
            feeds.setFeedsID(feedsID);
            if (e.code == RetCode.FEEDS_NOT_EXISTS) {
                mRealDB.del(feedsID);
                post(extendEvent(ExtendFeedsEvent.DELETE, ExtendFeedsEvent.S_REMOTE, feeds));
            } else {
                post(extendEvent(ExtendFeedsEvent.ERR, ExtendFeedsEvent.S_REMOTE, feeds));
            }
        }
    }

    public void like(final long ownerID, final long feedsID, final boolean like) {
        work(new Runnable() {
            @Override
            public void run() {
                LikeEvent event = new LikeEvent();
                event.setFeedsID(feedsID);
                try {
                    if (like) {
                        send(Request.Method.POST, HttpUtil.FEEDS_LIKE, json("feeds_id", feedsID, "user_id", ownerID));
                        // The local store changes only after the server has accepted the request;
                        // on failure it is left untouched and ERR is posted. The like is recorded
                        // under the signed-in user's id.
                        mRealDB.like(feedsID, userID());
                        event.setEvent(LikeEvent.LIKE);
                    } else {
                        // The unlike request names only the feed; ownerID is not sent.
                        send(Request.Method.DELETE, HttpUtil.FEEDS_LIKE + "/" + feedsID, null);
                        mRealDB.unlike(feedsID, userID());
                        event.setEvent(LikeEvent.UNLIKE);
                    }
                } catch (RequestException e) {
                    event.setEvent(LikeEvent.ERR);
                }
                post(event);
            }
        });
    }

    public void comment(final long ownerID, final long feedsID, final String text, final int magic) {
        work(new Runnable() {
            @Override
            public void run() {
                CommentEvent event = new CommentEvent();
                event.setFeedsID(feedsID);
                event.setMagic(magic);
                try {
                    JSONObject data = send(Request.Method.POST, HttpUtil.FEEDS_COMMENTS,
                            json("feeds_id", feedsID, "user_id", ownerID, "comment", text));
                    // The comment is built locally from the signed-in user and the id the server
                    // returned. magic is copied into both the stored comment and the event.
                    User user = User.getInstance();
                    Comment comment = new Comment();
                    comment.setId(data.optLong("comment_id"));
                    comment.setFeedsID(feedsID);
                    comment.setUserID(user.getId());
                    comment.setName(user.getName());
                    comment.setSex(user.getSex());
                    comment.setType(user.getType());
                    // The time is the current time as text, in the form that Feeds.setTime reads.
                    comment.setTime(DateUtil.getSDate());
                    comment.setText(text);
                    comment.setMagic(magic);
                    mRealDB.comment(comment);
                    event.setEvent(CommentEvent.COMMENT);
                    event.setCommentID(comment.getId());
                } catch (RequestException e) {
                    event.setEvent(CommentEvent.COMMENT_ERR);
                }
                post(event);
            }
        });
    }

    public void unComment(final long commentID, final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                CommentEvent event = new CommentEvent();
                event.setFeedsID(feedsID);
                event.setCommentID(commentID);
                try {
                    send(Request.Method.DELETE, HttpUtil.FEEDS_COMMENTS + "/" + commentID, null);
                    // The comment is removed locally only after the server's delete has succeeded.
                    mRealDB.unComment(commentID, feedsID);
                    event.setEvent(CommentEvent.UNCOMMENT);
                } catch (RequestException e) {
                    event.setEvent(CommentEvent.UNCOMMENT_ERR);
                }
                post(event);
            }
        });
    }

    public void del(final long feedsID) {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    send(Request.Method.DELETE, HttpUtil.FEEDS_ONE.replace("{feeds_id}", "" + feedsID), null);
                    // Only a successful server delete removes the feed locally; the event then
                    // carries its id in a one-element list.
                    mRealDB.del(feedsID);
                    FeedsEvent event = new FeedsEvent();
                    event.setEvent(FeedsEvent.DEL_SELF_FEEDS);
                    List<Long> ids = new ArrayList<>();
                    ids.add(feedsID);
                    event.setRealFeedsID(ids);
                    post(event);
                } catch (RequestException e) {
                    post(new FeedsEvent(FeedsEvent.ERROR, FeedsEvent.ERR_DEL));
                }
            }
        });
    }

    public void delFake(final Long localID) {
        work(new Runnable() {
            @Override
            public void run() {
                // Local only: the unpublished feed is dropped without any request.
                mFakeDB.del(localID);
                FeedsEvent event = new FeedsEvent();
                event.setEvent(FeedsEvent.DEL_FAKE);
                event.setFakeFeedsID(localID);
                post(event);
            }
        });
    }

    public void report(final long feedsID, final int type) {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    send(Request.Method.POST, HttpUtil.FEEDS_REPORT, json("feeds_id", feedsID, "type", type));
                    post(new ReportEvent(ReportEvent.SUCC));
                } catch (RequestException e) {
                    post(new ReportEvent(ReportEvent.FAIL));
                }
            }
        });
    }

    // -------------------------------------------------
    // 发布动态: 假资讯 -> 上传图片 -> 远程资讯 -> 预加载
    // -------------------------------------------------

    public void add(final FakeFeeds feeds) {
        work(new Runnable() {
            @Override
            public void run() {
                // The local feed is stored and shown at once as SUCC_ADD_FAKE, then published
                // within the same task.
                mFakeDB.add(feeds);
                post(new PubFeedsSuccEvent(PubFeedsSuccEvent.SUCC_ADD_FAKE, feeds));
                publish(feeds);
            }
        });
    }

    /**
     * Runs publish again for a local feed that is already stored, for instance after FAIL_UPLOAD.
     */
    public void uploadImageWrap(final FakeFeeds feeds) {
        work(new Runnable() {
            @Override
            public void run() {
                publish(feeds);
            }
        });
    }

    private void publish(final FakeFeeds fake) {
        // Each stage posts its own event: SUCC_UPLOAD once every image is stored, SUCC_ADD_REMOTE
        // once the server has created the feed, SUCC_PRELOAD once Picasso has fetched the images,
        // or the matching FAIL event where a stage stops.
        List<String> urls = new ArrayList<>();
        try {
            // The images go up one by one under new feeds/ UUID keys. One failure abandons the
            // whole set, and a retry uploads every image again under new keys.
            for (Uri uri : fake.getImage()) {
                byte[] bytes = readImage(uri, FEEDS_IMAGE_SIZE, FEEDS_IMAGE_SIZE, FEEDS_IMAGE_QUALITY);
                urls.add(putImage("feeds/" + ImageUtil.getUUID() + ".jpg", bytes));
            }
        } catch (IOException e) {
            // FeedsFragment retries at once: the failure is told after a delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    post(new PubFeedsFailEvent(PubFeedsFailEvent.FAIL_UPLOAD, fake));
                }
            }, UPLOAD_RETRY_DELAY);
            return;
        }
        post(new PubFeedsSuccEvent(PubFeedsSuccEvent.SUCC_UPLOAD, fake));

        long localID = fake.getId();
        RealFeeds real;
        try {
            JSONObject data = send(Request.Method.POST, HttpUtil.FEEDS,
                    json("feeds_data", fake.getText(), "image", new JSONArray(urls)));
            // mFakeDB.getReal builds the RealFeeds from the stored local feed, the server's new
            // feeds_id and the uploaded URLs.
            real = mFakeDB.getReal(localID, data.optLong("feeds_id"), urls);
        } catch (RequestException e) {
            // The server's code is saved on the local feed, which stays in FakeFeedsDB.
            fake.setErrorCode(e.code);
            mFakeDB.updateErr(fake);
            post(new PubFeedsFailEvent(PubFeedsFailEvent.FAIL_ADD_REMOTE, fake));
            return;
        }
        // The signed-in user is set as author. The feed then moves from FakeFeedsDB to
        // RealFeedsDB: it is stored first and deleted locally after.
        real.setUser(User.getInstance());
        mRealDB.update(real);
        mFakeDB.del(localID);
        post(new PubFeedsSuccEvent(PubFeedsSuccEvent.SUCC_ADD_REMOTE, localID, real));

        try {
            for (String url : urls) {
                // Picasso's blocking get fetches each image. It runs here on the worker thread, as
                // get must not run on the main thread.
                Picasso.with(this).load(url).get();
            }
            post(new PubFeedsSuccEvent(PubFeedsSuccEvent.SUCC_PRELOAD, localID, real));
        } catch (IOException e) {
            // A preload failure leaves the feed published; only the images were not fetched.
            post(new PubFeedsFailEvent(PubFeedsFailEvent.FAIL_PRELOAD, real, localID));
        }
    }

    public void setLastFeedsTime() {
        // Stored for each user, with the server-adjusted clock.
        SPUtil.setLastFeedsTime(userID(), DateUtil.getServerTime());
    }

    public boolean inFeedsInterval() {
        // Example: last publish at t and now t + 45 000 ms; 45 000 < 60 000, so this is true until
        // t + 60 000.
        return DateUtil.getServerTime() - SPUtil.getLastFeedsTime(userID()) < getTimeInterval();
    }

    /**
     * @return the shortest time between two publishes, in ms
     */
    public long getTimeInterval() {
        return FEEDS_INTERVAL;
    }

    // -------------------------------------------------
    // 消息与红点
    // -------------------------------------------------

    /**
     * A news push (posted by AVOSPushReceiver): an unlike takes back its like.
     */
    public void onEvent(final NewsEvent event) {
        work(new Runnable() {
            @Override
            public void run() {
                News news = event.getNews();
                // A like news whose isLike is false takes the stored like news away; any other
                // news is stored. Both the feed dot and the tab dot are then recounted.
                if (news.getType() == News.TYPE_LIKE && !news.isLike()) {
                    mNewsDB.delete(news);
                } else {
                    mNewsDB.add(news);
                }
                postRedDot(RedDotEvent.FEEDS_NEWS);
                postRedDot(RedDotEvent.TAB_NEWS);
            }
        });
    }

    public void getNews(final Date before, final int num) {
        work(new Runnable() {
            @Override
            public void run() {
                post(new NewsUIEvent(mNewsDB.get(before, num)));
            }
        });
    }

    public void deleteNews(final News news) {
        work(new Runnable() {
            @Override
            public void run() {
                mNewsDB.delete(news);
            }
        });
    }

    public void updateRedDot(final int type) {
        work(new Runnable() {
            @Override
            public void run() {
                postRedDot(type);
            }
        });
    }

    private void postRedDot(int type) {
        int num = 0;
        // The chat dots add up the unread counts of all friends. The other types count stored news
        // against the time that clearRedDot saved for that type.
        if (type == RedDotEvent.TAB_MESSAGE || type == RedDotEvent.ME_SESSION) {
            for (Friend friend : mChatDB.getFriend()) {
                num += unRead(friend.getId());
            }
        } else {
            num = mNewsDB.getNum(SPUtil.getRedDot(type));
        }
        RedDotEvent event = new RedDotEvent(type);
        event.setNum(num);
        post(event);
    }

    public void clearRedDot(int type) {
        // Saves the server-adjusted now for this type and posts an event with no count set, on the
        // caller's thread.
        SPUtil.setRedDot(type, DateUtil.getServerDate());
        post(new RedDotEvent(type));
    }

    private void postDelta(int delta) {
        // The same change goes to both chat dots, the message tab and the session entry; for
        // example -3 after a chat with 3 unread messages is opened.
        RedDotEvent event = new RedDotEvent(RedDotEvent.TAB_MESSAGE);
        event.setDelta(delta);
        post(event);
        event = new RedDotEvent(RedDotEvent.ME_SESSION);
        event.setDelta(delta);
        post(event);
    }

    // -------------------------------------------------
    // 见面
    // -------------------------------------------------

    public void getMeetStatus() {
        work(new Runnable() {
            @Override
            public void run() {
                try {
                    // The status is cached in SPUtil and posted itself as the event; a failure
                    // posts nothing.
                    MeetStatus status = new MeetStatus(send(Request.Method.GET, HttpUtil.MEET_STATUS, null));
                    SPUtil.setMeetStatus(status);
                    post(status);
                } catch (RequestException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins the queue, then polls for a room until one comes or the wait times out.
     */
    public void startGetMeetRoom() {
        // Any earlier poll is stopped first, so a new call always starts a fresh two-minute wait.
        stopGetMeetRoom();
        mMeetTask = mMeetExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // elapsedRealtime does not follow wall-clock changes, so setting the clock cannot
                // stretch or cut the two minutes.
                long end = SystemClock.elapsedRealtime() + MEET_ROOM_TIMEOUT;
                try {
                    // Joining the queue and every poll carry mMeetTag, so stopGetMeetRoom can also
                    // cancel a request that is in flight.
                    send(Request.Method.POST, HttpUtil.MEET_USER, new JSONObject(), mMeetTag);
                    while (SystemClock.elapsedRealtime() < end) {
                        JSONObject data = send(Request.Method.GET, HttpUtil.MEET_ROOM, null, mMeetTag);
                        // A reply without the room id key means no room yet, and the next poll
                        // comes 3 s later; at most about 40 polls fit in the two minutes.
                        if (data.has(MeetRoom.JSON_KEY_ROOM_ID)) {
                            MeetRoom room = new MeetRoom(data);
                            SPUtil.setMeetRoom(room);
                            post(new MeetRoomEvent(room));
                            return;
                        }
                        Thread.sleep(MEET_ROOM_PERIOD);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (RequestException e) {
                    e.printStackTrace();
                }
                // A timeout or a failed request posts an empty MeetRoomEvent. An interrupt from
                // stopGetMeetRoom posts nothing, whether it came during the sleep or during send.
                if (!Thread.currentThread().isInterrupted()) {
                    post(new MeetRoomEvent());
                }
            }
        });
    }

    public void stopGetMeetRoom() {
        if (mMeetTask != null) {
            // cancel(true) interrupts the poll thread; the tag cancel below then drops any request
            // it was waiting on.
            mMeetTask.cancel(true);
            mMeetTask = null;
        }
        HttpUtil.cancelRequest(mMeetTag);
    }

    public void getMyLove() {
        work(new Runnable() {
            @Override
            public void run() {
                // The cached value is posted first, then the server's copy, which also replaces
                // the cache; a failure leaves just the cached post.
                MyLove cached = SPUtil.getMyLove();
                if (cached != null) {
                    post(cached);
                }
                try {
                    MyLove love = new MyLove(send(Request.Method.GET, HttpUtil.MEET_MY_HEART, null));
                    SPUtil.setMyLove(love);
                    post(love);
                } catch (RequestException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // -------------------------------------------------
    // 聊天
    // -------------------------------------------------

    private int unRead(long userID) {
        // The chat now open always counts 0. Any other chat counts its stored messages against the
        // time that SPUtil keeps for that user.
        if (userID == mPausedUserID) {
            return 0;
        }
        return mChatDB.getMessageNum(SPUtil.getSessionRedDot(userID), userID);
    }

    /**
     * Marks a chat read up to now, or up to its last message if that is later.
     */
    private void markRead(long userID) {
        long time = DateUtil.getServerTime();
        ChatMessage last = mChatDB.getLastMessage(userID);
        // If the last message is ahead of the local server clock, say by 5 s, its time is used
        // instead, so that message does not come back as unread.
        if (last != null && last.getTime() > time) {
            time = last.getTime();
        }
        SPUtil.setSessionRedDot(userID, time);
    }

    private List<Session> sessions() {
        List<Session> sessions = new ArrayList<>();
        // One session for each friend, holding the last message's text and time, or the friend's
        // build time when there is no message yet.
        for (Friend friend : mChatDB.getFriend()) {
            Session session = new Session(friend.getId(), friend.getName(), friend.getSex(), friend.getConvID());
            ChatMessage last = mChatDB.getLastMessage(friend.getId());
            if (last != null) {
                session.setText(last.getText());
                session.setTime(last.getTime());
            } else {
                session.setTime(friend.getBuildTime());
            }
            session.setUnReadNum(unRead(friend.getId()));
            sessions.add(session);
        }
        return sessions;
    }

    public void getSession() {
        work(new Runnable() {
            @Override
            public void run() {
                // Stored sessions are posted first, then again after the server's friend list has
                // been merged in; on failure only the first event is posted.
                post(new SessionManyEvent(sessions()));
                try {
                    mChatDB.addFriend(Friend.parse(send(Request.Method.GET, HttpUtil.FRIENDS, null)));
                    post(new SessionManyEvent(sessions()));
                } catch (RequestException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearSessionRedDot(final Session session) {
        work(new Runnable() {
            @Override
            public void run() {
                // The chat is marked read before the session event, and the dots go down by the
                // unread count the session showed.
                markRead(session.getUserID());
                post(new SessionOneEvent(session.getUserID()));
                if (session.getUnReadNum() > 0) {
                    postDelta(-session.getUnReadNum());
                }
            }
        });
    }

    public void pauseSessionRedDot(final long userID) {
        work(new Runnable() {
            @Override
            public void run() {
                // Queued like the other tasks, so messages queued earlier are still counted as
                // unread.
                mPausedUserID = userID;
            }
        });
    }

    public void resumeSessionRedDot() {
        work(new Runnable() {
            @Override
            public void run() {
                // The chat that was open is marked read up to now before the pause is cleared.
                if (mPausedUserID != -1) {
                    markRead(mPausedUserID);
                }
                mPausedUserID = -1;
            }
        });
    }

    public void getMessage(final long userID) {
        work(new Runnable() {
            @Override
            public void run() {
                post(new MessageEvent(ChatMessage.addTime(mChatDB.getMessage(userID), MESSAGE_DIV_TIME)));
            }
        });
    }

    public void addMessage(final ChatMessage message, final long userID) {
        work(new Runnable() {
            @Override
            public void run() {
                // The user's own message also moves the read mark to its time. UPDATE_2, as for a
                // message in the open chat, brings no change to any red dot.
                mChatDB.addMessage(message, userID);
                SPUtil.setSessionRedDot(userID, message.getTime());
                SessionOneEvent event = new SessionOneEvent(userID, message.getText(), message.getTime());
                event.setEvent(SessionOneEvent.UPDATE_2);
                post(event);
            }
        });
    }

    public void getConv(final String convID) {
        // Opens the IM client under the user id and looks the conversation up by objectId. The
        // first match is posted; an open error, a query error or no match posts an empty
        // AVOSConnEvent.
        final AVIMClient client = AVIMClient.getInstance(String.valueOf(userID()));
        client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
                if (e != null) {
                    post(new AVOSConnEvent());
                    return;
                }
                client.getQuery().whereEqualTo("objectId", convID).findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> convs, AVIMException e) {
                        if (e == null && convs != null && !convs.isEmpty()) {
                            post(new AVOSConnEvent(convs.get(0)));
                        } else {
                            post(new AVOSConnEvent());
                        }
                    }
                });
            }
        });
    }

    public void logoutLeanCloud(long userID) {
        // Closes the IM client of the given user id, not necessarily the current one's.
        AVIMClient.getInstance(String.valueOf(userID)).close(mNoneCallback);
    }

    /**
     * A private message is stored and counted unread unless its chat is open; every message goes
     * on to the chat screens.
     */
    private void onChatMessage(final AVIMMessage message, AVIMConversation conv, AVIMClient client) {
        // Integer.valueOf(...).equals treats a missing type attribute (null) as not a private
        // chat.
        if (Integer.valueOf(ChatMessage.PRIVATE_CHAT).equals(conv.getAttribute("type"))) {
            work(new Runnable() {
                @Override
                public void run() {
                    // The sender id is the message's from field read as a number; the name comes
                    // from the friend table, or is "" for an unknown sender.
                    long from = Long.valueOf(message.getFrom());
                    Friend friend = mChatDB.getFriend(from);
                    mChatDB.addMessage(new ChatMessage(from, friend == null ? "" : friend.getName(),
                            message.getContent(), ChatMessage.TYPE_RCV, message.getTimestamp()), from);
                    SessionOneEvent event = new SessionOneEvent(from, message.getContent(), message.getTimestamp());
                    // A message in the open chat moves that chat's read mark to the message's time
                    // and changes no dot; in any other chat both chat dots go up by one.
                    if (from == mPausedUserID) {
                        SPUtil.setSessionRedDot(from, message.getTimestamp());
                        event.setEvent(SessionOneEvent.UPDATE_2);
                        post(event);
                    } else {
                        event.setEvent(SessionOneEvent.UPDATE_1);
                        post(event);
                        postDelta(1);
                    }
                }
            });
        }
        // Posted at once on the callback's thread for every conversation type, while storing a
        // private message still waits in the queue.
        post(new AVOSChatEvent(message, conv, client));
    }
}
