/*
 * Builds the me-page list from six MeInfo rows held in mInfo and shown by MeInfoAdapter. The chat,
 * heart and trumpet rows are also kept in fields, so later updates change them in place and only
 * need notifyDataSetChanged. onResume refreshes the profile card and the heart and trumpet values
 * from the stored User. Once the service is connected, the fragment asks it to update the chat red
 * dot, and RedDotEvent updates then change that row's count. Row taps dispatch on each row's id
 * rather than its position.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.MeInfo;
import com.zalredex.dscun.bean.register.RegisterUser;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.feeds.event.RedDotEvent;
import com.zalredex.dscun.ui.me.adapter.MeInfoAdapter;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.view.ProfileView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的主页: the signed-in user's card (tap to modify it), rows leading to my feeds, my love, my
 * chats and about, the heart and trumpet counts, and logout.
 */
public class MeFragment extends DServiceFragment {
    /**
     * Row ids, stored in each MeInfo and read by onItemClick. INFO_HEART and INFO_TRUMPET have no
     * case there, so tapping those rows does nothing.
     */
    private static final int INFO_FEEDS = 0;
    private static final int INFO_LOVE = 1;
    private static final int INFO_SESSION = 2;
    private static final int INFO_HEART = 3;
    private static final int INFO_TRUMPET = 4;
    private static final int INFO_ABOUT = 5;

    @Bind(R.id.profile) ProfileView vProfile;
    @Bind(R.id.info) ListView vInfo;

    private List<MeInfo> mInfo;
    /**
     * These are the same objects held in mInfo, so changing their values changes what the adapter
     * shows.
     */
    private MeInfo mSession, mHeart, mTrumpet;
    private MeInfoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);
        ButterKnife.bind(this, view);

        // Only the chat row is created with RED_DOT_NUMBER, and it is the only row that
        // onEventMainThread updates.
        mSession = new MeInfo(INFO_SESSION, "我的私聊", 0, MeInfo.RED_DOT_NUMBER, 0, MeInfo.INFO_RW_WRITE, null);
        mHeart = new MeInfo(INFO_HEART, "心", R.drawable.icon_heart, MeInfo.RED_DOT_NULL, 0, MeInfo.INFO_RW_READ, null);
        mTrumpet = new MeInfo(INFO_TRUMPET, "喇叭", 0, MeInfo.RED_DOT_NULL, 0, MeInfo.INFO_RW_READ, null);
        mInfo = new ArrayList<>();
        mInfo.add(new MeInfo(INFO_FEEDS, "我的动态", 0, MeInfo.RED_DOT_NULL, 0, MeInfo.INFO_RW_WRITE, null));
        mInfo.add(new MeInfo(INFO_LOVE, "我的缘分", 0, MeInfo.RED_DOT_NULL, 0, MeInfo.INFO_RW_WRITE, null));
        mInfo.add(mSession);
        mInfo.add(mHeart);
        mInfo.add(mTrumpet);
        mInfo.add(new MeInfo(INFO_ABOUT, "关于单身村", 0, MeInfo.RED_DOT_NULL, 0, MeInfo.INFO_RW_WRITE, null));
        mAdapter = new MeInfoAdapter(getActivity(), mInfo);
        vInfo.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user changes while other screens are on top (profile, hearts, trumpets).
        User me = User.getInstance();
        vProfile.updateView(me, getResources().getColor(R.color.transparent));
        vProfile.setDrawable(getResources().getDrawable(R.drawable.button_profile));
        // Values are shown as strings; for example, a flower count of 12 appears as "12".
        mHeart.setValue("" + me.getFlower());
        mTrumpet.setValue("" + me.getTrumpet());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // mService is only usable once connected, so the red dot is requested here and not in
        // onCreateView.
        mService.updateRedDot(RedDotEvent.ME_SESSION);
    }

    /**
     * The unread count of the chats: a delta changes the shown count, otherwise num replaces it.
     */
    public void onEventMainThread(RedDotEvent event) {
        if (event.getType() == RedDotEvent.ME_SESSION) {
            // A zero delta means the event carries an absolute count, so num replaces the shown
            // value. Any nonzero delta goes to updateRedDotNumber instead, and num is ignored.
            if (event.getDelta() != 0) {
                mSession.updateRedDotNumber(event.getDelta());
            } else {
                mSession.setRedDotNumber(event.getNum());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.profile)
    public void modify() {
        // Passes a RegisterUser built from the current User to the modify screen. onResume rereads
        // the User when this fragment comes back into view.
        JumpUtil.goModifyDetail(getActivity(), new RegisterUser(User.getInstance()));
    }

    @OnItemClick(R.id.info)
    public void onItemClick(int position) {
        // Dispatches on the row's id, so moving rows within mInfo keeps each tap going to the
        // right screen.
        switch (mInfo.get(position).getId()) {
            case INFO_FEEDS:
                JumpUtil.goMyFeed(getActivity());
                break;
            case INFO_LOVE:
                JumpUtil.goLove(getActivity());
                break;
            case INFO_SESSION:
                JumpUtil.goSession(getActivity());
                break;
            case INFO_ABOUT:
                JumpUtil.goAbout(getActivity());
                break;
        }
    }

    @OnClick(R.id.logout)
    public void logout() {
        // The service logs out first, then the login screen opens. This fragment does not finish
        // its activity itself.
        mService.logout();
        JumpUtil.goLogin2(getActivity());
    }
}
