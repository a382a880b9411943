/*
 * Same service binding and EventBus lifecycle as DServiceActivity, built on BaseActivity2.
 * onCreate binds to DService and registers; on connection, mService comes from the binder and the
 * onServiceConnected hook runs; onDestroy unregisters and unbinds. This class declares no event
 * handler of its own, so a subclass must declare one for registration to succeed, as LoginActivity
 * does with onEventMainThread.
 */
package com.zalredex.dscun.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zalredex.dscun.service.DService;

import de.greenrobot.event.EventBus;

public class DServiceActivity2 extends BaseActivity2 {

    protected DService mService;
    protected boolean mBinded;
    /**
     * True when bindService accepted the request; only then does onDestroy unbind.
     */
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only when the service hands back its own FeedsBinder from the same
            // process.
            DService.FeedsBinder binder = (DService.FeedsBinder) service;
            mService = binder.getService();
            mBinded = true;

            DServiceActivity2.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService keeps its last value after a disconnect; check mBinded before using it.
            mBinded = false;

            onServiceDisConnected();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, DService.class);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        startEventCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopEventCenter();

        // Unbinds whenever the bind was made, connected by now or not.
        if (mBound) {
            unbindService(mConnection);
        }
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisConnected() {
    }

    protected void stopEventCenter() {
        // The isRegistered checks make repeated start or stop calls, such as LoginActivity's in
        // onResume and onPause, do nothing extra.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    protected void startEventCenter() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
