/*
 * Shared base for timed meet screens. onCreate takes the room from the room intent extra; a
 * subclass then calls initTimer with a room state, which either posts onNext when that state's
 * time has already run out or starts a one-second countdown that updates vRemainTime and calls
 * onTimeOut at the end. Both hooks are empty here. getResult asks the server for the room's heart
 * results, updates the feeds for each and moves on to the result screen, or to love2 when there
 * are none or the request fails.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.Result;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.RetCode;
import com.zalredex.dscun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MeetBaseActivity extends DServiceActivity {
    /**
     * Countdown tick interval in milliseconds, so the remaining-time text refreshes once a second.
     */
    private static final int    TICK_TIME = 1 * 1000;
    protected MeetRoom          mRoom;
    private MeetTimer           mMeetTimer;

    @Bind(R.id.remain_time)
    TextView vRemainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParam();
    }

    private void initParam() {
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");
    }

    /**
     * Needs mRoom set and the layout in place, since it reads mRoom and posts on vRemainTime;
     * subclasses call it last in their onCreate.
     */
    protected void initTimer(int state) {
        long diff = mRoom.getDiffTime(state);
        // With no time left onNext is posted rather than called, so it runs after the current
        // onCreate returns instead of inside it.
        if (diff <= 0) {
            vRemainTime.post(new Runnable() {
                @Override
                public void run() {
                    onNext();
                }
            });
        } else {
            mMeetTimer = new MeetTimer(diff, TICK_TIME);
            mMeetTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown so onTimeOut cannot fire for a destroyed activity;
        // mMeetTimer stays null when no timer was started.
        if (mMeetTimer != null) {
            mMeetTimer.cancel();
        }
    }

    protected void onNext() {

    }

    protected void onTimeOut() {

    }

    protected void getResult() {
        // For room id 42 the URL is MEET_HEART followed by /room/42.
        String url = HttpUtil.MEET_HEART + "/room/" + mRoom.getId();
        ExVolleyRequest request =
                new ExVolleyRequest(this, DateUtil.getServerTime(),
                        HttpUtil.MEET_HEART,
                        Method.GET, url,
                        null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        JSONObject jData = response.optJSONObject("data");
                        ArrayList<Result> results = Result.get(jData);
                        onResultSucc(results);
                    }
                }, new ExVolleyRequest.ExVolleyError() {
                    @Override
                    public void onError(int status, int code, String message) {
                        hideLoadingDialog();
                        // Only the out-of-hearts code gets its own message; every error, that one
                        // included, ends on the love2 screen.
                        switch (code) {
                            case RetCode.USER_HEART_ZERO:
                                ToastUtil.show(MeetBaseActivity.this, "心的数目不足");
                                break;
                            default:
                                ToastUtil.show(MeetBaseActivity.this, "网络异常");
                                break;
                        }
                        JumpUtil.goLove2(MeetBaseActivity.this);
                    }
                });
        showLoadingDialog();
        HttpUtil.sendJsonRequest(request, this);
    }

    private void onResultSucc(ArrayList<Result> results) {
        for (Result result : results) {
            // Every returned result updates the feed for its getRight value before any navigation.
            mService.updateFeedsHeart(result.getRight(), 2);
        }
        // An empty list skips the result screen and goes to love2.
        if (results.isEmpty()) {
            JumpUtil.goLove2(this);
        } else {
            JumpUtil.goMeetResult(this, results);
        }
    }

    class MeetTimer extends CountDownTimer {
        public MeetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onTimeOut();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // offset from local midnight so the remaining time formats as a clock time
            long baseSec = DateUtil.getDateHMS("00:00:00").getTime();
            // For 90,000 ms left, the sum lands 00:01:30 past the base time, which getSDateHMS
            // then formats.
            long remainSec = millisUntilFinished + baseSec;
            Date remainDate = new Date(remainSec);
            // The field can be null once unbinding has cleared it while the timer is still
            // ticking.
            if (vRemainTime != null) {
                vRemainTime.setText("倒计时:" + DateUtil.getSDateHMS(remainDate));
            }
        }
    }
}
