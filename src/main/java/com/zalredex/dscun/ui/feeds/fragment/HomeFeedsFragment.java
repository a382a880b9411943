/*
 * Drives the home feed list inside a tabbed host activity. Pull-to-refresh asks the service for
 * newer feeds and, two seconds later, for a combined update between the current top and bottom
 * IDs; bottom loading asks for older ones. The host is kept as a tab listener so the tab bar hides
 * while the comment input is open. Feed events are filtered before they reach the shared handler.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.util.Util;
import com.zalredex.dscun.view.BTLoadListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class HomeFeedsFragment extends FeedsFragment{
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement TabListener, or this cast throws as soon as the
        // fragment attaches.
        mTabListener = (DServiceFragment.TabListener)activity;
    }

    @Override
    public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        super.onRefreshBegin(frame);

        // Without a service the refresh indicator is closed at once, so the pull gesture does not
        // stay stuck.
        if (mService == null) {
            frame.refreshComplete();
            return;
        }

        mService.get(getTopFeedsID(TOP_REFRESH_EXTRA), MAX_LOAD_FEEDS);
        // This second request runs 2000 ms later on the list's handler and reads the top and
        // bottom IDs at that moment, not when the refresh began.
        vFeeds.postDelayed(new Runnable() {
            @Override
            public void run() {
                mService.getHomeAllWrap(getTopFeedsID(0), getBottomFeedsID(), 1);
            }
        }, 2000L);
    } //onRefreshBegin()

    @Override
    public void onBottomLoad(BTLoadListView l) {
        super.onBottomLoad(l);

        // A negative count pages below the bottom ID, while refresh passes a positive count from
        // the top.
        mService.getRemoteWrap(getBottomFeedsID(), -MAX_LOAD_FEEDS);
    }


    @Override
    protected void initCommentFrame() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vInputFrame.getLayoutParams();
        // Lifts the comment input by the tab height, 19 dp converted to pixels, so it sits above
        // the tab bar.
        lp.setMargins(0, 0, 0, Util.dip2px(getActivity(), TAB_HEIGHT));
        vInputFrame.setLayoutParams(lp);
    }
    @Override
    protected void showCommentFrame(RealFeeds real) {
        super.showCommentFrame(real);

        mTabListener.hideTab();
    }


    @Override
    public void onEventMainThread(FeedsEvent evt) {
        // Single-guest updates never reach the parent. A single-feeds update passes only when its
        // ID is at or above the bottom ID: with bottom ID 100, an update for 90 is dropped and one
        // for 120 passes. All other events go through.
        if (evt.getEvent() != FeedsEvent.UPDATE_ONE_GUEST &&
            (evt.getEvent() != FeedsEvent.UPDATE_ONE_FEEDS ||
                evt.getFeeds0().getId() >= getBottomFeedsID())) {
            super.onEventMainThread(evt);
        }
    }
    @Override
    protected void onPubFeedsSucc(long feedsID) {
        // trigger getRemoteWrap() to update top feeds.
        mService.getRemoteWrap(feedsID, MAX_LOAD_FEEDS);
    }


    @Override
    protected void hideCommentFrame() {
        super.hideCommentFrame();

        // The tab reappears 150 ms after the input frame is hidden.
        vInputFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabListener.showTab();
            }
        }, 150);
    }

    private DServiceFragment.TabListener mTabListener;
    public static final int TAB_HEIGHT = 19;
} //class HomeFeedsFragment
