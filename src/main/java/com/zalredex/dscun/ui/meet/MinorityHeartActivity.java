/*
 * Heart-choosing screen for a minority room: fills the inherited heart list with one entry per
 * supporting user, shows it through the inherited avatar view, and moves to the minority wait
 * screen when onNext is called.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;

import com.zalredex.dscun.bean.meet.Heart;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.ui.meet.adapter.HeartAdapter;
import com.zalredex.dscun.util.JumpUtil;

import java.util.ArrayList;

public class MinorityHeartActivity extends HeartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        vTips.setText("这里有你的心仪对象吗？");
    }

    private void initData() {
        mHearts = new ArrayList<Heart>();
        for (MeetUser user : mRoom.getSupport()) {
            // Each entry carries the supporter's id and name, with the third argument false for
            // every one.
            mHearts.add(new Heart(user.getId(),
                    user.getName(), false));
        }
        mAdapter = new HeartAdapter(this, mHearts);
        vAvatar.setAdapter(mAdapter);
    }

    @Override
    protected void onNext() {
        JumpUtil.goMinorityWait(this, mRoom);
    }
}
