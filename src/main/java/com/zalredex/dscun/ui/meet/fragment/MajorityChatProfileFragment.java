/*
 * Adds a profile panel to the meet chat profile screen. After the parent's activity setup runs, it
 * inflates the stub and fills the ProfileView with the room's leading user, a fixed colour and a
 * padding of 4.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.os.Bundle;
import android.view.ViewStub;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalredex.dscun.R;
import com.zalredex.dscun.view.ProfileView;

public class MajorityChatProfileFragment extends MeetChatProfileFragment {
    private static final int PROFILE_PADDING = 4;

    @Bind(R.id.majority_chat_profile) ViewStub vUserInfo;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent's setup runs first; initProfile reads mRoom only after it.
        super.onActivityCreated(savedInstanceState);
        initProfile();
    }

    private void initProfile() {
        // A ViewStub can be inflated only once, because it leaves the view tree; this call runs
        // once per onActivityCreated.
        vUserInfo.inflate();
        // The lookup searches the whole activity, not only this fragment's view.
        ProfileView profile = ButterKnife.findById(getActivity(), R.id.profile);
        profile.updateView(mRoom.getLeading(), getResources().getColor(R.color.majority_meet_profile));
        profile.setPadding(PROFILE_PADDING);
    }
}
