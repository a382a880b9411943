/* Stand-in for LeanCloud's AVOSCloud (SDK not served by any registry): keeps the app context and keys. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static String sAppId;

    /**
     * The appKey is ignored in this stub. The LeanCloud SDK sends it with its requests.
     */
    public static void initialize(Context context, String appId, String appKey) {
        LC.sContext = context.getApplicationContext();
        sAppId = appId;
    }
}
