/*
 * Lists the feeds of one user whose ID comes from the fragment arguments. It uses the parent's
 * refresh and bottom-load flow scoped to that ID, sorts with its own descending comparator and
 * hides the heart control. When a refresh reports no new feeds and the list has no header yet, a
 * tips header is added. The event center runs only between onResume and onPause.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.FeedsDescComparator2;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.view.BTLoadListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collections;
import java.util.List;

public class MyFeedsFragment extends FeedsFragment {
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The arguments must be present and should carry INPUT_PARAM_USER_ID; Bundle.getLong
        // returns 0 when the key is absent.
        mUserID = getArguments().getLong(INPUT_PARAM_USER_ID);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter.setShowHeart(false);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);

        if (mService == null) {
            frame.refreshComplete();
            return;
        }

        // Unlike the home list, only one request is made here, scoped to mUserID.
        mService.get(mUserID, getTopFeedsID(TOP_REFRESH_EXTRA), MAX_LOAD_FEEDS);
    }

    @Override
    public void onBottomLoad(BTLoadListView l) {
        super.onBottomLoad(l);

        // The negative count asks for feeds below the bottom ID, mirroring the positive count used
        // on refresh.
        mService.getRemoteWrap(mUserID, getBottomFeedsID(), -MAX_LOAD_FEEDS);
    }

    @Override
    public void onEventMainThread(FeedsEvent evt) {
        // Checking the header count keeps the tips view from being added again on later empty
        // results.
        if (evt.getError() == FeedsEvent.ERR_GET_NEW_NONE && vFeeds.getHeaderViewsCount() == 0) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.empty_content_tips, vFeeds, false);
            TextView vTips = (TextView)view.findViewById(R.id.tips);
            vTips.setText("发布动态，展示自己，让更多的人了解你");
            vFeeds.addHeaderView(view);
        }
        // The parent still handles the event after the header is added, including the empty result
        // itself.
        super.onEventMainThread(evt);
    }

    @Override
    protected void sortFeeds(final List<Feeds> feeds) {
        Collections.sort(feeds, new FeedsDescComparator2());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopEventCenter in onPause, so events are handled only while the fragment is
        // resumed.
        startEventCenter();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopEventCenter();
    }

    protected Long mUserID;
    public static final String INPUT_PARAM_USER_ID = "feeds_user_id";

} //class MyFeedsFragment
