/*
 * Guest feed page that puts a GuestFeedsFragment for one user id into the profile container and
 * reuses FeedsBottomActivity's bottom bar without the comment button. The fragment is created on
 * the first resume and its reference is kept across recreation through saved state. Between
 * onResume and onPause the event center runs; a successful GuestUserEvent for this id sets the
 * title to the user's name and then lets the base class build the bar.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalredex.dscun.R;
import com.zalredex.dscun.ui.feeds.event.GuestUserEvent;
import com.zalredex.dscun.ui.feeds.fragment.GuestFeedsFragment;
import com.zalredex.dscun.util.JumpUtil;

/**
 * 他或者她的动态详情页面
 */
public class GuestFeedsActivity extends FeedsBottomActivity {

    private static final String SKEY_GUEST_FEEDS_FRAGMENT = "guest_feeds_fragment";
    public static final  String INPUT_PARAM_USER_ID       = "user_id";       //long;必传

    private long mUserID;
    private Fragment mGuestFeedsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_feeds_activity);

        initParam();
        initTitle();
        initView();
    }

    private void initParam() {
        // Defaults to 0 when the extra is absent.
        mUserID = getIntent().getLongExtra(INPUT_PARAM_USER_ID,0);
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, null, 0, null);
    }

    private void initView() {
        // This runs in onCreate, before any GuestUserEvent reaches the base initView, so the bar
        // never includes comment.
        setComment(false);  //this is important
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Getting back the restored fragment reference keeps initGuestProfile from adding a second
        // fragment on resume.
        mGuestFeedsFragment = getSupportFragmentManager().getFragment(savedInstanceState, SKEY_GUEST_FEEDS_FRAGMENT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initGuestProfile();
        // Paired with stopEventCenter in onPause.
        startEventCenter();
    }

    private void initGuestProfile() {
        // The null check makes this a one-time setup even though it runs on every onResume.
        if (mGuestFeedsFragment == null) {
            mGuestFeedsFragment = new GuestFeedsFragment();
            Bundle data = new Bundle();
            data.putLong(GuestFeedsFragment.INPUT_PARAM_USER_ID, mUserID);
            mGuestFeedsFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile, mGuestFeedsFragment)
                    .commit();
        }
    }

    @Override
    public void onEventMainThread(GuestUserEvent event) {
        // Events for other user ids and failed events are dropped here, so neither the title nor
        // the bar changes for them.
        if (event.getEvent() == GuestUserEvent.SUCC && event.getUser().getId() == mUserID) {
            setTitle(0,event.getUser().getName());
            super.onEventMainThread(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopEventCenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        JumpUtil.backGuestFeeds();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onRestoreInstanceState reads.
        getSupportFragmentManager().putFragment(outState, SKEY_GUEST_FEEDS_FRAGMENT, mGuestFeedsFragment);
    }
}
