/*
 * Runs the heart-giving stage of a meet room: the user taps avatars in a grid to give a heart or
 * take one back, spending from a local count that starts at the user's flower balance. Each tap
 * flips one Heart and redraws the grid through mAdapter, so a subclass must create mHearts and
 * mAdapter and attach the adapter to vAvatar. When MeetBaseActivity calls onTimeOut for the stage
 * set by initTimer, sendHeart posts the room id, the role and the hearts. It then calls onNext
 * whether the request succeeds or fails, so the stage always moves on.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.meet.Heart;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.ui.meet.adapter.HeartAdapter;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartActivity extends MeetBaseActivity {

    protected HeartAdapter mAdapter;
    protected ArrayList<Heart> mHearts;

    /**
     * Hearts still available; it starts at the flower balance and rises again whenever a given
     * heart is taken back.
     */
    private int mHeartNum;

    @Bind(R.id.tips)
    TextView vTips;
    @Bind(R.id.avatar)
    GridView vAvatar;
    @Bind(R.id.rest_heart_num)
    TextView vHeartNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_heart_activity);
        initTitle();
        // Must follow setContentView, since initView writes to vHeartNum from the layout.
        initView();
        initTimer(MeetRoom.STATE_HEART);
    }

    private void initTitle() {
        setTitle(0, null, 0, "我见倾心", 0, null);
    }

    private void initView() {
        mHeartNum = User.getInstance().getFlower();
        vHeartNum.setText(mHeartNum + "颗");
    }

    @OnItemClick(R.id.avatar)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Heart heart = (Heart) parent.getAdapter().getItem(position);
        // A heart already given is taken back and refunds one. Giving one needs at least one left:
        // with a count of 1, the first give leaves 0, and the next give only shows a toast and
        // flips nothing.
        if (heart.isHeart()) {
            mHeartNum++;
        } else {
            if (mHeartNum == 0) {
                ToastUtil.show(this, "没有足够的心");
                return;
            }
            mHeartNum--;
        }
        vHeartNum.setText(mHeartNum + "颗");
        // The flip comes after the count check, so a refused tap leaves both the heart and the
        // count unchanged.
        heart.reverse();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onTimeOut() {
        sendHeart();
    }

    public void sendHeart() {

        JSONObject data = new JSONObject();
        try {
            data.put("room_id", mRoom.getId());
            // Majority rooms send the role "support"; every other room type sends "leading".
            data.put("role", mRoom.getType() == MeetRoom.ROOM_TYPE_MAJORITY ? "support" : "leading");
            data.put("hearts", Heart.convertToArray(mHearts));
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, nothing is sent and onNext is never called.
            return;
        }

        ExVolleyRequest req = new ExVolleyRequest(this, DateUtil.getServerTime(), HttpUtil.MEET_HEART, Request.Method.POST,
                HttpUtil.MEET_HEART, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideLoadingDialog();
                        // Reports the net change in hearts: a balance of 5 with one heart given
                        // leaves mHeartNum at 4, so updateHeart gets -1.
                        mService.updateHeart(mHeartNum - User.getInstance().getFlower());
                        onNext();
                    }
                },
                new ExVolleyRequest.ExVolleyError() {
                    @Override
                    public void onError(int code, int errno, String msg) {
                        hideLoadingDialog();
                        ToastUtil.show(HeartActivity.this, "网络异常");
                        // The error path also advances, so the stage goes on even when the server
                        // was not reached.
                        onNext();
                    }
                });

        // Both callbacks hide this dialog, so it is shown only once the request is about to be
        // sent.
        showLoadingDialog();
        HttpUtil.sendJsonRequest(req, HeartActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the desk instead of the previous screen, so the stage cannot be left by
        // stepping back.
        JumpUtil.goDesk(this);
    }
}
