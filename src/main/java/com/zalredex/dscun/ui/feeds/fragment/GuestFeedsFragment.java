/*
 * Shows another user's feed wall on top of the base feed list. After the base setup, it turns off
 * heart display and adds a profile header and a hidden referee header to vFeeds. The guest user is
 * requested when the service connects and again on each onStart once connected, and the
 * GuestUserEvent reply fills both headers and their click targets. FeedsEvent.UPDATE_ALL events
 * are dropped, and heart changes for this user re-request the user instead of editing rows.
 */
package com.zalredex.dscun.ui.feeds.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.GuestUser;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.ui.feeds.event.FeedsEvent;
import com.zalredex.dscun.ui.feeds.event.GuestUserEvent;
import com.zalredex.dscun.ui.feeds.event.HeartEvent;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.view.ProfileView;
import com.zalredex.dscun.view.RefereeView;

/**
 * 看别人的留言墙.
 */
public class GuestFeedsFragment extends MyFeedsFragment {

    private ProfileView vProfile;
    private RefereeView vReferee;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter.setShowHeart(false);

        vProfile = new ProfileView(getActivity());
        // The profile is first drawn from the id alone; updateView later redraws it from the full
        // GuestUser.
        vProfile.updateView(mUserID.longValue(), getResources().getColor(R.color.transparent));
        vProfile.setDrawable(getResources().getDrawable(R.drawable.button_profile));
        vFeeds.addHeaderView(vProfile);

        vReferee = new RefereeView(getActivity());
        vReferee.hide();
        vFeeds.addHeaderView(vReferee);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mService.getGuestUser(mUserID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the service may not be connected yet, so onServiceConnected makes
        // that request instead.
        if (mService != null) {
            mService.getGuestUser(mUserID);
        }
    }

    @Override
    public void onEventMainThread(FeedsEvent event) {
        // The header-count check adds the tips row at most once: after it is added, the count
        // passes 2 and later matching events skip it.
        if (event.getError() == FeedsEvent.ERR_GET_NEW_NONE
            && vFeeds.getHeaderViewsCount() == 2) {
            View tipsView = getActivity().getLayoutInflater().inflate(R.layout.empty_content_tips, vFeeds, false);
            TextView tips = (TextView) tipsView.findViewById(R.id.tips);
            tips.setText("\u8fd8\u6ca1\u6709\u53d1\u8868\u4efb\u4f55\u52a8\u6001");
            vFeeds.addHeaderView(tipsView);
        }
        // UPDATE_ALL is dropped, while every other event, including the ERR_GET_NEW_NONE error,
        // still reaches the base handler.
        if (event.getEvent() != FeedsEvent.UPDATE_ALL) {
            super.onEventMainThread(event);
        }
    }

    public void onEventMainThread(GuestUserEvent event) {
        if (event.getEvent() == GuestUserEvent.SUCC) {

            GuestUser user = event.getUser();
            AvatarLoader.update(user.getId(), user.getAvatar());
            updateView(event.getUser());
        }
    }

    @Override
    public void onEventMainThread(HeartEvent event) {
        // Unlike the base handler, which edits heart counts in the list, this only re-fetches the
        // user, and only when the change concerns this wall's user and the service is connected.
        if (event.getUserID() == mUserID
                && mService != null) {
            mService.getGuestUser(mUserID);
        }
    }

    // ---------------------------------------
    // 功能方法
    // --------------------------------------

    public void updateView(final GuestUser user) {
        // 我的信息
        vProfile.show();
        vProfile.updateView(user, getResources().getColor(R.color.transparent));
        vProfile.setDrawable(getResources().getDrawable(R.drawable.button_profile));
        vProfile.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicking a profile with zero hearts does nothing.
                if (user.getHeartCount() != 0) {
                    JumpUtil.goGuestInfo(getActivity(), user);
                }
            }
        });

        vReferee.show();
        vReferee.updateView(user);
        vReferee.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opens the referee's own wall.
                JumpUtil.goGuestFeeds(getActivity(), user.getRefereeID());
            }
        });

        // 查看头像
        vProfile.findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                JumpUtil.goAvatarView(getActivity(), mUserID);
            }
        });
    }

}
