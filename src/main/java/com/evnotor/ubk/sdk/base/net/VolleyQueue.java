/*
 * Holds one process-wide Volley RequestQueue. init creates and starts it once, and getQueue
 * returns it, or null before init and after release. release stops it and clears the field, so a
 * later init builds a new queue.
 */
package com.evnotor.ubk.sdk.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {
    private static volatile RequestQueue requestQueue = null;

    private VolleyQueue() {
    }

    public static RequestQueue getQueue() {
        return requestQueue;
    }

    public static void init(Context context) {
        if (requestQueue == null) {
            synchronized (VolleyQueue.class) {
                // Checked again inside the lock so that two threads racing into init create only
                // one queue.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                    requestQueue.start();
                }
            }
        }
    }

    public static void release() {
        if (requestQueue != null) {
            synchronized (VolleyQueue.class) {
                if (requestQueue != null) {
                    requestQueue.stop();
                    requestQueue = null;
                }
            }
        }
    }
}
