/*
 * Fragment base that holds a DService binding and an EventBus registration from onAttach to
 * onDestroy, binding and unbinding through the host activity. On connect it sets mService and
 * mBinded and runs the onServiceConnected hook; on disconnect it clears mBinded. It also declares
 * TabListener, a show/hide pair for a tab.
 */
package com.zalredex.dscun.ui.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalredex.dscun.service.DService;

import de.greenrobot.event.EventBus;

public class DServiceFragment extends BaseFragment {

    public interface TabListener {
        public void showTab();

        public void hideTab();
    }

    protected DService mService;
    protected boolean mBinded;
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DService.FeedsBinder binder = (DService.FeedsBinder) service;
            mService = binder.getService();
            mBinded = true;

            DServiceFragment.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mService is not cleared, so mBinded is the only sign of a live connection.
            mBinded = false;

            onServiceDisConnected();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Intent intent = new Intent(activity, DService.class);
        // The bind is made through the host activity, so the unbind must also go through an
        // activity.
        mBound = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        startEventCenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopEventCenter();

        // Unbinds whenever the bind was made, connected by now or not.
        if (mBound) {
            // onDestroy runs before onDetach, so getActivity() still returns the host here.
            getActivity().unbindService(mConnection);
        }
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisConnected() {
    }

    /**
     * Guarded by isRegistered, since EventBus throws on a second registration; extra calls do
     * nothing.
     */
    protected void stopEventCenter() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    protected void startEventCenter() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
