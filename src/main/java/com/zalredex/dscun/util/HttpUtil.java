/*
 * Holds the server endpoint URLs and one shared Volley queue, through which JSON requests are sent
 * and cancelled by tag. Segments in braces, such as {feeds_id}, stay literally in the strings for
 * callers to fill in. The queue is created from GlobalVar.getAppContext() when the class loads, so
 * the context must be set before HttpUtil is first used.
 */
package com.zalredex.dscun.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class HttpUtil {
    /**
     * ExVolleyRequest strips this prefix to build analytics event names, and every endpoint here
     * starts with it.
     */
    public static final String HOST              = "https://app.server.example";
    public static final String VERSION           = "/api";
    public static final String FEEDS             = HOST + VERSION + "/feeds";
    public static final String FEEDS_COMMENTS    = FEEDS + "/comments";
    public static final String FEEDS_REPORT      = FEEDS + "/report";
    public static final String FEEDS_HOME        = FEEDS + "/feeds_id/{feeds_id}/count/{count}";
    public static final String FEEDS_LIKE        = FEEDS + "/hot";
    public static final String FEEDS_USER        = FEEDS + "/user/{user_id}/feeds_id/{feeds_id}/count/{count}";
    public static final String FEEDS_HEART       = FEEDS + "/hearts/{user_id}";
    public static final String FEEDS_REGION      = FEEDS + "/feeds_id/{feeds_id_small}/between/{feeds_id_big}";
    public static final String FEEDS_ONE         = FEEDS + "/{feeds_id}";
    public static final String FEEDS_EXTEND      = FEEDS + "/extend/{feeds_id}";
    public static final String USER              = HOST + VERSION + "/user";
    public static final String AVATAR            = USER + "/avatar";
    public static final String SESSION           = HOST + VERSION + "/session";
    public static final String VCODE             = HOST + VERSION + "/user/verifycode/";
    public static final String VPHONE            = VCODE + "{telephone}/{code}";
    public static final String PASSWORD          = USER + "/password";
    public static final String PHONE             = HOST + VERSION + "/invitation/{telephone}";
    public static final String MEET_ROOM         = HOST + VERSION + "/meet/room/";
    public static final String MEET_HEART        = HOST + VERSION + "/meet/hearts";
    public static final String MEET_MY_HEART     = HOST + VERSION + "/meet/hearts/user";
    public static final String MEET_STATUS       = HOST + VERSION + "/meet/status/";
    public static final String MEET_EVAL         = HOST + VERSION + "/meet/evaluations";
    public static final String MEET_USER         = HOST + VERSION + "/meet/user/";
    public static final String FRIENDS           = HOST + VERSION + "/user/friends/";
    public static final String MISC_AVOS         = HOST + VERSION + "/misc/leancloud/";
    public static final String OSS               = HOST + "/oss/";

    /**
     * With DefaultRetryPolicy and a multiplier of 1.0, each retry's timeout grows by its own
     * length: 20s, 40s, 80s and onward, for up to 6 attempts.
     */
    public static final int    VOLLEY_SOCKET_TIME_OUT = 20 * 1000;  // 20s
    public static final float  VOLLEY_MULTIPLIER      = 1.0f;
    public static final int    VOLLEY_RETRY_TIME      = 5;

    private static RequestQueue sQueue = Volley.newRequestQueue(GlobalVar.getAppContext());

    public static void sendJsonRequest(JsonObjectRequest jsonRequest, Object TAG) {
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_SOCKET_TIME_OUT, VOLLEY_RETRY_TIME, VOLLEY_MULTIPLIER));
        // cancelRequest matches on this tag, and Volley compares tags by reference, so callers
        // must pass the same object.
        jsonRequest.setTag(TAG);
        sQueue.add(jsonRequest);
    }

    /**
     * Cancels every queued or running request whose tag is that same object.
     */
    public static void cancelRequest(Object TAG) {
        sQueue.cancelAll(TAG);
    }
}
