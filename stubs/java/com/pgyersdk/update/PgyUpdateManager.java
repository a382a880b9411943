/*
 * Stand-in for the Pgyer SDK's PgyUpdateManager (an outside update service no registry serves):
 * registering checks for no update, so nothing is ever offered.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

public class PgyUpdateManager {

    private static final String TAG = "PgyUpdateManager";

    /**
     * Only logs in this stub; the Pgyer SDK's register asks its service for a newer version and
     * can offer it in a dialog.
     */
    public static void register(Activity activity) {
        Log.d(TAG, "register " + activity.getClass().getSimpleName() + ": no update");
    }

    public static void unregister() {
        Log.d(TAG, "unregister");
    }
}
