/*
 * Rating screen in a majority meet room: shows the leading user's profile, a rating bar and a
 * comment box while the love-wait countdown from MeetBaseActivity runs. When that countdown ends,
 * onTimeOut posts the rating and comment to the evaluation endpoint if the user gave either, then
 * fetches the room result through getResult. If the wait had already ended when the screen opened,
 * onNext fetches the result without posting anything.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ExVolleyRequest;
import com.zalredex.dscun.util.HttpUtil;
import com.zalredex.dscun.util.JumpUtil;
import com.zalredex.dscun.util.ToastUtil;
import com.zalredex.dscun.view.ProfileView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorityLoveActivity extends MeetBaseActivity {
    @Bind(R.id.tips)
    TextView                 vTips;
    @Bind(R.id.profile)
    ProfileView              vProfile;
    @Bind(R.id.rating)
    RatingBar                vRatingBar;
    @Bind(R.id.comment)
    EditText                 vComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init steps below write to the view fields, so the layout goes in first; initTimer
        // comes last because it may schedule onNext straight away.
        setContentView(R.layout.majority_love_activity);
        initTitle();
        initView();
        initProfile();
        initTimer(MeetRoom.STATE_LOVE_WAIT);
    }

    private void initTitle() {
        setTitle(0, null, 0, "心动感觉", 0, null);
    }

    private void initView() {
        // Only the exact value male picks the first tip; any other sex value gets the second.
        if (mRoom.getLeading().getSex().equals("male")) {
            vTips.setText("说说你对他的感觉吧");
        } else {
            vTips.setText("说说你对她的感觉吧");
        }
    }

    private void initProfile() {
        vProfile.updateView(mRoom.getLeading(),
                getResources().getColor(R.color.meet_love_profile));
    }

    @Override
    protected void onTimeOut() {
        // The float rating is truncated, so 3.5 stars is sent as score 3.
        int rating = (int) vRatingBar.getRating();
        String comment = vComment.getText().toString();
        // With no stars and no text nothing is posted and no result is fetched; the user goes
        // straight to the love2 screen.
        if (rating == 0 && comment.isEmpty()) {
            JumpUtil.goLove2(this);
        } else {
            JSONObject jData = new JSONObject();
            JSONArray jDataArray = new JSONArray();
            JSONObject jComment = new JSONObject();
            try {
                jComment.put("room_id", mRoom.getId());
                // Majority rooms report the user as support, every other room type as leading.
                jComment.put("role", mRoom.getType() == MeetRoom.ROOM_TYPE_MAJORITY ? "support" : "leading");
                jComment.put("user_id", "" + mRoom.getLeading().getId());
                jComment.put("comment", comment);
                jComment.put("score", rating);
                jDataArray.put(jComment);
                // The body is an object whose data key holds a one-element array with room_id,
                // role, user_id, comment and score.
                jData.put("data", jDataArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ExVolleyRequest request =
                    new ExVolleyRequest(this, DateUtil.getServerTime(),
                            HttpUtil.MEET_EVAL,
                            Method.POST, HttpUtil.MEET_EVAL,
                            jData, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Success and failure both end in getResult, so the room result is
                            // fetched whether or not the evaluation reached the server.
                            hideLoadingDialog();
                            getResult();
                        }
                    }, new ExVolleyRequest.ExVolleyError() {
                        @Override
                        public void onError(int status, int code, String message) {
                            hideLoadingDialog();
                            ToastUtil.show(MajorityLoveActivity.this, "网络异常");
                            getResult();
                        }
                    });
            showLoadingDialog();
            HttpUtil.sendJsonRequest(request, this);
        }
    }

    @Override
    protected void onNext() {
        getResult();
    }

    @Override
    public void onBackPressed() {
        JumpUtil.goDesk(this);
    }
}
