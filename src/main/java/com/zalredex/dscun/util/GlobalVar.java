/*
 * Static holder for the application Context; HttpUtil reads it once when building its request
 * queue.
 */
package com.zalredex.dscun.util;

import android.content.Context;

public class GlobalVar {
    private static Context app;

    public static Context getAppContext() {
        return app;
    }

    public static void setAppContext(Context appContext) {
        app = appContext;
    }
}
