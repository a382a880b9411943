/*
 * Stand-in for LeanCloud's AVAnalytics (an outside analytics service no registry serves): page
 * visits and events are only written to the log.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AVAnalytics {

    private static final String TAG = "AVAnalytics";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event, String label) {
        Log.d(TAG, "event " + event + ": " + label);
    }
}
