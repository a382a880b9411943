/*
 * Shows the current user's own feed by placing a MyFeedsFragment, given the id from
 * User.getInstance(), in the main container under a title bar. The fragment is created in onResume
 * only when no reference is held. The reference is saved and restored under "feeds_fragment", so
 * recreating the activity does not add a second fragment.
 */
package com.zalredex.dscun.ui.feeds;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.feeds.fragment.MyFeedsFragment;

/**
 * 个人首页动态页面
 */
public class MyFeedsActivity extends BaseActivity {

    private Fragment mMyFeedsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feeds_my_home);

        initTitle();
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "我的动态", 0, null);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one used in onSaveInstanceState.
        mMyFeedsFragment = getSupportFragmentManager().getFragment(savedInstanceState, "feeds_fragment");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFragment();
    }

    /**
     * Runs on every resume, but the null check limits it to one fragment.
     */
    private void initFragment() {
        if (mMyFeedsFragment == null) {
            mMyFeedsFragment = new MyFeedsFragment();
            Bundle data = new Bundle();
            // Reads the user id once, when the fragment is first created.
            data.putLong(MyFeedsFragment.INPUT_PARAM_USER_ID, User.getInstance().getId());
            mMyFeedsFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main, mMyFeedsFragment)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        getSupportFragmentManager().putFragment(outState, "feeds_fragment", mMyFeedsFragment);
    }
}
