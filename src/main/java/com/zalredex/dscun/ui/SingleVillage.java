/*
 * Sets up process-wide services once, when the application starts. In order, it stores itself as
 * the global context, installs the leak watcher, starts the avatar loader, initializes LeanCloud,
 * subscribes to push and initializes the ad SDK. The watcher it keeps is handed out through
 * getRefWatcher, so screens can report themselves when destroyed.
 */
package com.zalredex.dscun.ui;

import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.GlobalVar;

/**
 * The application: global context, leak watcher, avatar cache, LeanCloud push and the ad SDK.
 */
public class SingleVillage extends Application {
    private static final String AVOS_APP_ID  = "dscun";
    private static final String AVOS_APP_KEY = "dscun";

    private RefWatcher mRefWatcher;

    /**
     * Casts the application context, so this only works while the app runs as SingleVillage;
     * mRefWatcher stays null until onCreate has run.
     */
    public static RefWatcher getRefWatcher(Context context) {
        SingleVillage application = (SingleVillage) context.getApplicationContext();
        return application.mRefWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalVar.setAppContext(this);
        mRefWatcher = LeakCanary.install(this);
        AvatarLoader.start();

        AVOSCloud.initialize(this, AVOS_APP_ID, AVOS_APP_KEY);
        // AVOSPushReceiver only keeps news of the "public" channel
        PushService.subscribe(this, "public", LaunchActivity.class);

        UBKAd.initialize(this);
    }
}
