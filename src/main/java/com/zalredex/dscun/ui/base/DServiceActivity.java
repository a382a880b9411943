/*
 * Activity base that binds to DService and subscribes to the default EventBus for its whole life.
 * onCreate starts the bind and registers. When the connection arrives, mService is taken from the
 * binder, mBinded is set and the onServiceConnected hook runs. onDestroy unregisters and unbinds.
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

public class DServiceActivity extends BaseActivity {
    protected DService mService;
    protected boolean mBinded;
    /**
     * Holds bindService's result: true when the bind request was accepted, which is what requires
     * the unbind in onDestroy.
     */
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on the service returning its FeedsBinder, which works only for a
            // service running in the same process.
            DService.FeedsBinder binder = (DService.FeedsBinder) service;
            mService = binder.getService();
            mBinded = true;

            DServiceActivity.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService is not cleared, so mBinded, not a null check, tells whether the service is
            // connected.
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

    /**
     * Gives the class a public onEvent method, so EventBus 2 registration finds a subscriber
     * method even in subclasses that declare none. A posted Long is ignored here.
     */
    public void onEvent(Long temp) {
    }

    protected void stopEventCenter() {
        // Both start and stop check isRegistered, because EventBus throws when the same subscriber
        // registers twice; repeat calls are no-ops.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    protected void startEventCenter() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
