/*
 * Shows a chat room's remaining time and a collapsible profile panel, then leaves for the heart
 * screen when that time runs out. onCreate reads the MeetRoom from the arguments, and
 * onActivityCreated uses it to start a one-second countdown. The ChatTimer inner class redraws the
 * remaining time on each tick and calls JumpUtil.goHeart when it finishes. If no time is left,
 * that jump is posted right away instead. The switcher toggles the panel and its arrow icon.
 * Pending HTTP requests are cancelled on stop, and the timer is cancelled on destroy.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.ui.base.BaseFragment;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;

import java.util.Date;

public class MeetChatProfileFragment extends BaseFragment {
    private static final int TICK_TIME = 1000;
    /**
     * Kept from onAttach so the timer can still pass an activity to JumpUtil.
     */
    private Activity mActivity;
    private ChatTimer mChatTimer;

    @Bind(R.id.chat_timer) TextView vChatTimer;
    @Bind(R.id.chat_profile) LinearLayout vProfileContainer;
    @Bind(R.id.switcher_icon) ImageView vSwitcherIcon;

    /**
     * Protected so subclasses can read the room, as MinorityChatProfileFragment does for its
     * avatar list.
     */
    protected MeetRoom mRoom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created with a Serializable MeetRoom under the key
        // "room". initTimer dereferences mRoom without a null check.
        mRoom = (MeetRoom) getArguments().getSerializable("room");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_chat_profile_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The up arrow pairs with a visible panel, matching the icon switchProfile sets when it
        // shows the panel.
        vSwitcherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up));
        initTimer();
    }

    private void initTimer() {
        // diff is passed to CountDownTimer as its duration, so it counts milliseconds. Zero or
        // less means the chat time is already over.
        final long diff = mRoom.getDiffTime(MeetRoom.STATE_CHAT);
        if (diff <= 0) {
            // The jump is posted to the view's message queue rather than run inline, so it happens
            // after onActivityCreated has returned.
            vChatTimer.post(new Runnable() {
                @Override
                public void run() {
                    JumpUtil.goHeart(mActivity, mRoom);
                }
            });
        } else {
            // Ticks once a second; each tick redraws the remaining time. A timer left from an
            // earlier view is cancelled first, so only one runs.
            if (mChatTimer != null) mChatTimer.cancel();
            mChatTimer = new ChatTimer(diff, TICK_TIME);
            mChatTimer.start();
        }
    }

    @OnClick(R.id.switcher)
    public void switchProfile() {
        // Toggles between two states: visible panel with an up arrow, or gone panel with a down
        // arrow. Any state other than VISIBLE counts as hidden.
        if (vProfileContainer.getVisibility() == View.VISIBLE) {
            vProfileContainer.setVisibility(View.GONE);
            vSwitcherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
        } else {
            vProfileContainer.setVisibility(View.VISIBLE);
            vSwitcherIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the requests HttpUtil associates with this fragment, so their callbacks do not
        // arrive after the fragment stops.
        HttpUtil.cancelRequest(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer lives until onDestroy, past onDestroyView, so it can still tick after unbind
        // has nulled vChatTimer.
        if (mChatTimer != null) mChatTimer.cancel();
    }

    /**
     * Inner class that reads the enclosing fragment's mActivity and mRoom when it finishes.
     */
    class ChatTimer extends CountDownTimer {
        public ChatTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            JumpUtil.goHeart(mActivity, mRoom);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds the remaining milliseconds to the instant DateUtil gives for "00:00:00", so
            // formatting that Date as hours:minutes:seconds shows the span itself. For example,
            // 3,725,000 ms left reads as 01:02:05.
            long baseSec = DateUtil.getDateHMS("00:00:00").getTime();
            long remainSec = millisUntilFinished + baseSec;
            Date remainDate = new Date(remainSec);
            // The guard skips the redraw when a tick arrives between onDestroyView and onDestroy.
            if (vChatTimer != null)
                vChatTimer.setText("倒计时:" + DateUtil.getSDateHMS(remainDate));
        }
    }
}
