/*
 * Base for screens without a title bar. It creates a loading dialog on create, binds views when
 * content is set, reports resume and pause to LeanCloud analytics, cancels this screen's HTTP
 * requests when stopped, and hands the destroyed activity to the leak watcher. mIsActive is true
 * from onResume until onStop, so async callbacks can check isActive before touching the UI. Back
 * presses go to onBack first, and a subclass returns true there to keep the screen open.
 */
package com.zalredex.dscun.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.zalredex.dscun.ui.SingleVillage;
import com.zalredex.dscun.util.DialogFactory;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.squareup.leakcanary.RefWatcher;

/**
 * Base screen without a title bar, with a loading dialog and an active flag.
 */
public abstract class BaseActivity2 extends FragmentActivity {

    protected String TAG = getClass().getSimpleName();

    protected Dialog mLoadingDialog;
    protected boolean mIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is created once per activity with an empty message, and showLoadingDialog and
        // hideLoadingDialog reuse it.
        mLoadingDialog = DialogFactory.requestDialog(this, "");
    }

    @Override
    public void setContentView(int layoutResID) {
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature must be requested before content is set, and binding needs the
        // inflated views, so these three steps must stay in this order.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        mIsActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the requests HttpUtil holds for this activity once it is no longer visible, and
        // marks the screen inactive for callbacks that arrive later.
        HttpUtil.cancelRequest(this);
        mIsActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Relies on the application being SingleVillage; see getRefWatcher.
        RefWatcher refWatcher = SingleVillage.getRefWatcher(this);
        refWatcher.watch(this);
    }

    @Override
    public void onBackPressed() {
        // When onBack returns false, the screen finishes and JumpUtil.leftIn runs right after
        // finish.
        if (!onBack()) {
            finish();
            JumpUtil.leftIn(this);
        }
    }

    protected boolean onBack() {
        return false;
    }

    protected void showLoadingDialog() {
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // Dismisses only while showing, so calling this before showing or twice in a row does
        // nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isActive() {
        return mIsActive;
    }
}
