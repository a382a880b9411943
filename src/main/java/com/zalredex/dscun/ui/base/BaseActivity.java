/*
 * Base activity with a custom title bar, a shared loading dialog, analytics calls and an active
 * flag. setContentView installs the content, then the title bar, then binds views. setTitle shows
 * or hides the back, title and next items depending on whether a text or a drawable is given. Back
 * navigation goes through the overridable onBack hook. mIsActive is true from onResume until
 * onStop, and on destroy the views are unbound and the instance is handed to LeakCanary's watcher.
 */
package com.zalredex.dscun.ui.base;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.SingleVillage;
import com.zalredex.dscun.util.DialogFactory;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.squareup.leakcanary.RefWatcher;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Uses the runtime class, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    @Bind(R.id.title_frame)
    protected View vTitleFrame;
    @Bind(R.id.back_frame)
    protected View vBackFrame;
    @Bind(R.id.back)
    protected TextView vBack;
    @Bind(R.id.title)
    protected TextView vTitle;
    @Bind(R.id.next)
    protected TextView vNext;
    @Bind(R.id.back_red_dot)
    protected TextView vBackRedDot;

    protected Dialog mLoadingDialog;
    protected boolean mIsActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is created here, so showLoadingDialog and hideLoadingDialog work only after
        // onCreate.
        mLoadingDialog = DialogFactory.requestDialog(this, "");
    }

    @Override
    public void setContentView(int layoutResID) {
        // custom title bar layout
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The custom title feature must be requested before the content is set, or the window
        // rejects the request with an exception.
        super.setContentView(layoutResID);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        // Binding comes last because every title bar view is required and exists only after
        // setFeatureInt installs the title bar layout.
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
        HttpUtil.cancelRequest(this);
        // Set true in onResume and cleared only here, so between onPause and onStop isActive()
        // still reports true.
        mIsActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // The watcher checks that this destroyed activity is later garbage-collected.
        RefWatcher refWatcher = SingleVillage.getRefWatcher(this);
        refWatcher.watch(this);
    }

    protected void setTitle(int titleRes, String title) {
        setTitleItem(vTitle, title, titleRes);
    }

    protected void setTitle(int backRes, final String back, int titleRes, final String title, int nextRes, final String next) {
        // The back frame is hidden exactly when the back item itself is hidden by setTitleItem.
        if (back == null && backRes == 0) {
            vBackFrame.setVisibility(View.GONE);
        } else {
            vBackFrame.setVisibility(View.VISIBLE);
        }
        setTitleItem(vBack, back, backRes);
        setTitleItem(vTitle, title, titleRes);
        setTitleItem(vNext, next, nextRes);
    }

    /**
     * Hides the view when there is neither text nor drawable. Otherwise it shows the text, using
     * "" for null, plus a left drawable when res is nonzero. For example, (null, an icon id) shows
     * the icon with empty text.
     */
    private void setTitleItem(TextView textView, String name, int res) {
        if (name == null && res == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (name != null) {
                textView.setText(name);
            } else {
                textView.setText("");
            }
            if (res != 0) {
                Drawable image = getResources().getDrawable(res);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first; without bounds the icon would not appear.
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                textView.setCompoundDrawables(image, null, null, null);
            } else {
                // Clears any icon left from an earlier call.
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @OnClick(R.id.back)
    public void back() {
        // Routing the title bar button through onBackPressed makes it act like the system back
        // key, including any subclass override.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A subclass returns true from onBack when it has handled back itself. The default false
        // finishes the activity and calls JumpUtil.leftIn.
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
        // The isShowing check makes a call with no dialog showing do nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isActive() {
        return mIsActive;
    }
}
