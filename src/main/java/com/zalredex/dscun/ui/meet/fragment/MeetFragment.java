/*
 * Drives the meet entry screen through three states: closed, open and joining. Once the service
 * connects, it requests the meet status. Each MeetStatus that arrives resets the matching
 * countdown timer and redraws the view for that state. A timer that finishes asks the service for
 * status again, so the screen moves between closed and open without user action. Join switches to
 * the joining view and starts the service's room search. The MeetRoomEvent result either opens the
 * room screen or toasts and leaves. Leave stops the search, deletes the meet user on the server,
 * and on success returns to the open view.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetStatus;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.meet.event.MeetRoomEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.util.Util;
import com.zalredex.dscun.view.AtomicView;
import com.zalredex.dscun.view.CircleDot;

import java.util.Date;

import org.json.JSONObject;

public class MeetFragment extends DServiceFragment {
    /**
     * These match the values MeetStatus.getStatus returns. JOIN is also set locally by join.
     */
    private static final int CLOSE = 0;
    private static final int OPEN = 1;
    private static final int JOIN = 2;
    /**
     * Each pass of the countdown loop animation lasts 10,000 ms.
     */
    private static final int MEET_CIRCLE_TIME = 1000 * 10;
    /**
     * The open state's timer ends 10,000 ms after the end time before status is requested again.
     */
    private static final int CLOSE_DELTA_TIME = 1000 * 10;

    /**
     * Read by onHiddenChanged to skip refreshes while joining.
     */
    private int mStatus;
    private MeetStatus mMeetStatus;

    @Bind(R.id.close_container) RelativeLayout vCloseContainer;
    @Bind(R.id.open_container) RelativeLayout vOpenContainer;
    @Bind(R.id.join_container) RelativeLayout vJoinContainer;
    @Bind(R.id.begin_time) TextView vBeginTime;
    @Bind(R.id.remain_time) TextView vRemainTime;
    @Bind(R.id.atomic) AtomicView vAtomic;
    @Bind(R.id.countdown_loop) ImageView vCountdownLoop;
    @Bind(R.id.tips) TextView vTips;
    @Bind(R.id.shade) View vShade;

    private AnimatorSet mLoopAnim;

    private CountDownTimer mOpenTimer;
    private CountDownTimer mCloseTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createLoopAnim();
    }

    /**
     * This is the first status request. Views and the loop animation already exist from
     * onActivityCreated, as updateView needs them.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mService.getMeetStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshing during JOIN would redraw the view over the joining state, so showing the
        // fragment again only re-queries in CLOSE or OPEN.
        if (!hidden && mService != null && mStatus != JOIN) {
            mService.getMeetStatus();
        }
    }

    /**
     * The status is stored before the redraw so that join can later reuse mMeetStatus for its
     * texts.
     */
    public void onEventMainThread(MeetStatus meetStatus) {
        mStatus = meetStatus.getStatus();
        mMeetStatus = meetStatus;
        updateTimer(meetStatus);
        updateView(mStatus, mMeetStatus);
    }

    /**
     * Any room result stops both timers and requests fresh status. The reply then redraws the view
     * through the MeetStatus handler.
     */
    public void onEventMainThread(MeetRoomEvent event) {
        stopAllTimer();
        mService.getMeetStatus();
        if (event.getEvent() == MeetRoomEvent.SUCC) {
            goShow(event.getRoom());
        } else {
            ToastUtil.show(getActivity(), "目前没有房间，请稍后尝试");
            leave();
        }
    }

    private void updateTimer(MeetStatus meetStatus) {
        // Only CLOSE and OPEN start a timer. Any other status leaves existing timers as they are.
        switch (meetStatus.getStatus()) {
            case CLOSE:
                updateOpenTimer(meetStatus);
                break;
            case OPEN:
                updateCloseTimer(meetStatus);
                break;
        }
    }

    private void updateView(final int status, MeetStatus meetStatus) {
        // Hides every container and stops both animations first, so exactly one state's views are
        // visible afterwards.
        cleanAllView();
        // Set here as well because join and leave call updateView directly, without a MeetStatus
        // event.
        mStatus = status;
        switch (status) {
            case CLOSE:
                vCloseContainer.setVisibility(View.VISIBLE);
                startLoopAnim();
                vTips.setText("MEET将于" + DateUtil.getSDateHM(meetStatus.getStartTime()) + "-"
                        + DateUtil.getSDateHM(meetStatus.getEndTime()) + "开放");
                break;
            case OPEN:
                vOpenContainer.setVisibility(View.VISIBLE);
                vTips.setText(DateUtil.getSDateHM(meetStatus.getStartTime()) + "-"
                        + DateUtil.getSDateHM(meetStatus.getEndTime()) + "开放中，开启移动交友新时代");
                break;
            case JOIN:
                vJoinContainer.setVisibility(View.VISIBLE);
                vShade.setVisibility(View.VISIBLE);
                startAtomicAnim();
                vTips.setText("正在为你安排房间，请稍候...");
                break;
        }
    }

    @OnClick(R.id.join)
    public void join() {
        // The view enters JOIN before the service is asked. With no service connected, only a log
        // line is written and the view stays in JOIN.
        updateView(JOIN, mMeetStatus);
        if (mService != null) {
            mService.startGetMeetRoom();
        } else {
            Log.d(TAG, "join without get meet room.");
        }

    }

    @OnClick(R.id.leave_meet)
    public void leave() {
        // The room search is stopped before the DELETE is sent. On success the view returns to
        // OPEN and status is re-queried. On error only a toast appears and the view is left
        // unchanged.
        mService.stopGetMeetRoom();
        ExVolleyRequest request = new ExVolleyRequest(getActivity(), DateUtil.getServerTime(),
                HttpUtil.MEET_USER, Request.Method.DELETE, HttpUtil.MEET_USER, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        updateView(OPEN, mMeetStatus);
                        mService.getMeetStatus();
                    }
                },
                new ExVolleyRequest.ExVolleyError() {
                    @Override
                    public void onError(int status, int code, String message) {
                        ToastUtil.show(getActivity(), "退出失败");
                    }
                });
        HttpUtil.sendJsonRequest(request, this);
    }

    private void createLoopAnim() {
        // Dot sizes are converted from 3 dp and 7 dp to pixels for the CircleDot drawable.
        CircleDot cd = new CircleDot(Util.dip2px(getActivity(), 3), Util.dip2px(getActivity(), 7));

        vCountdownLoop.setImageDrawable(cd);

        // ObjectAnimator drives the drawable's "dot" property through its setter. The first pass
        // runs 1 to 92 once over 10 s. Then the second pass runs 93 to 184 every 10 s, repeating
        // without end.
        ObjectAnimator firstAnim = ObjectAnimator.ofInt(cd, "dot", 1, 92);
        firstAnim.setInterpolator(new LinearInterpolator());
        firstAnim.setDuration(MEET_CIRCLE_TIME);

        ObjectAnimator lastAnim = ObjectAnimator.ofInt(cd, "dot", 93, 184);
        lastAnim.setInterpolator(new LinearInterpolator());
        lastAnim.setDuration(MEET_CIRCLE_TIME);
        lastAnim.setRepeatCount(ValueAnimator.INFINITE);

        mLoopAnim = new AnimatorSet();
        mLoopAnim.setInterpolator(new LinearInterpolator());
        // after() makes the repeating pass start only when the first pass has finished.
        mLoopAnim.play(lastAnim).after(firstAnim);
    }

    private void startLoopAnim() {
        vCountdownLoop.setVisibility(View.VISIBLE);
        mLoopAnim.start();
    }

    private void stopLoopAnim() {
        vCountdownLoop.setVisibility(View.INVISIBLE);
        // end() is used, not just a visibility change, so the endless pass stops driving the
        // drawable.
        mLoopAnim.end();
    }

    private void startAtomicAnim() {
        vAtomic.start();
    }

    private void stopAtomicAnim() {
        vAtomic.stop();
    }

    /**
     * Also called on every state change, so both animations restart cleanly each time a state
     * needs them.
     */
    private void cleanAllView() {
        vCloseContainer.setVisibility(View.INVISIBLE);
        vOpenContainer.setVisibility(View.INVISIBLE);
        vJoinContainer.setVisibility(View.INVISIBLE);
        vShade.setVisibility(View.INVISIBLE);
        stopLoopAnim();
        stopAtomicAnim();
    }

    private void updateOpenTimer(MeetStatus status) {
        // A previous countdown is cancelled before any check, so a status without times leaves no
        // open timer running.
        if (mOpenTimer != null) {
            mOpenTimer.cancel();
            mOpenTimer = null;
        }

        if (status.getStartTime() == null || status.getRemainTime() == null) {
            return;
        }

        vBeginTime.setText(DateUtil.getSDateHMS(status.getStartTime()));
        vRemainTime.setText(DateUtil.getSDateHMS(status.getRemainTime()));

        // The remaining time arrives as a time of day, so subtracting the "00:00:00" instant turns
        // it into milliseconds. For example, 00:05:00 gives 300,000 ms, which is 300 one-second
        // ticks.
        long remainSec = status.getRemainTime().getTime();
        long baseSec = DateUtil.getDateHMS("00:00:00").getTime();

        mOpenTimer = new CountDownTimer(remainSec - baseSec, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A failure while formatting one tick is printed and skipped, and the countdown
                // keeps going.
                try {
                    long baseSec = DateUtil.getDateHMS("00:00:00").getTime();
                    long remainSec = millisUntilFinished + baseSec;
                    Date remainDate = new Date(remainSec);
                    vRemainTime.setText(DateUtil.getSDateHMS(remainDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Asks for status again, and the reply redraws the view and chooses the next
                // timer.
                mService.getMeetStatus();
            }
        };
        mOpenTimer.start();
    }

    /**
     * Cancels the timer but keeps the reference. updateOpenTimer cancels and replaces it on the
     * next status.
     */
    private void stopOpenTimer() {
        if (mOpenTimer != null) {
            mOpenTimer.cancel();
        }
    }

    private void updateCloseTimer(MeetStatus status) {
        // This returns before the old timer is cancelled, so with no end time any earlier close
        // timer keeps running.
        if (status.getEndTime() == null) {
            return;
        }

        if (mCloseTimer != null) {
            mCloseTimer.cancel();
            mCloseTimer = null;
        }

        // endTime is the end time as milliseconds after midnight. now is server time minus the
        // start of the day parsed from getSDateYMD, on the same scale. With end 22:00:00 and now
        // 21:30:00, the timer runs 1,800,000 + 10,000 = 1,810,000 ms.
        long baseTime = DateUtil.getDateHMS("00:00:00").getTime();
        long endTime = status.getEndTime().getTime() - baseTime;

        long todayBaseTime = DateUtil.getDateYMD(DateUtil.getSDateYMD()).getTime();
        long now = DateUtil.getServerTime() - todayBaseTime;

        // The 60-second interval only paces empty ticks. Only onFinish acts.
        mCloseTimer = new CountDownTimer(endTime - now + CLOSE_DELTA_TIME, 60000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mService.getMeetStatus();
            }
        };
        mCloseTimer.start();
    }

    private void stopCloseTimer() {
        if (mCloseTimer != null) {
            mCloseTimer.cancel();
        }
    }

    /**
     * Both timers are cancelled but kept. Later status events replace them.
     */
    private void stopAllTimer() {
        stopOpenTimer();
        stopCloseTimer();
    }

    private void goShow(MeetRoom room) {
        // MAJORITY rooms open the majority screen. Every other room type opens the minority
        // screen.
        if (room.getType() == MeetRoom.ROOM_TYPE_MAJORITY)
            JumpUtil.goMajorityShow(getActivity().getApplicationContext(), getActivity(), room);
        else
            JumpUtil.goMinorityShow(getActivity().getApplicationContext(), getActivity(), room);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Timers are stopped before unbinding because their callbacks touch views and the service;
        // the endless animations are stopped with the view they draw on.
        stopAllTimer();
        stopLoopAnim();
        stopAtomicAnim();
        ButterKnife.unbind(this);
    }
}
