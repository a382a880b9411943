/*
 * Stand-in for LeanCloud's PushService (SDK not served by any registry): subscribing to a channel
 * starts listening for the installation's pushes, each delivered as the broadcast its data's "action"
 * names (extras com.avos.avoscloud.Channel and com.avos.avoscloud.Data).
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Class<? extends Activity> sDefault;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        LC.sContext = context.getApplicationContext();
        sDefault = cls;
    }

    /**
     * The activity class is ignored in this stub. The LeanCloud SDK opens it when the push
     * notification is tapped.
     */
    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        LC.sContext = context.getApplicationContext();
        synchronized (LC.class) {
            LC.sChannels.add(channel);
        }
        LC.wake();
    }
}
