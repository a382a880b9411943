/*
 * Waiting screen for the leading user of a minority room: shows a tip and the supporters' avatars
 * under the love-wait countdown. Expiry on open goes through onNext and expiry while open goes
 * through onTimeOut, and both end in getResult, which moves the user to the result or love2
 * screen.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.ui.meet.adapter.MinorityWaitAvatarAdapter;
import com.zalredex.dscun.util.JumpUtil;

public class MinorityWaitActivity extends MeetBaseActivity {
    @Bind(R.id.tips)
    TextView vTips;

    @Bind(R.id.avatar)
    GridView vAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minority_wait_activity);
        initTitle();
        initView();
        initData();
        initTimer(MeetRoom.STATE_LOVE_WAIT);
    }

    private void initTitle() {
        setTitle(0, null, 0, "心动感觉", 0, null);
    }

    private void initView() {
        // A male leader is told the female supporters are describing their feelings, anyone else
        // the male ones.
        if (mRoom.getLeading().getSex().equals("male")) {
            vTips.setText("她们正在描述对你的感觉");
        } else {
            vTips.setText("他们正在描述对你的感觉");
        }
    }

    private void initData() {
        MinorityWaitAvatarAdapter adapter =
                new MinorityWaitAvatarAdapter(this, mRoom.getSupport());
        vAvatar.setAdapter(adapter);
    }

    @Override
    protected void onTimeOut() {
        onNext();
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
