/*
 * Heart stage in which the grid holds only the room's leading user, wrapped in a single Heart. The
 * tip wording follows that user's sex, and when the stage ends the majority love screen opens for
 * the same room.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;

import com.zalredex.dscun.bean.meet.Heart;
import com.zalredex.dscun.ui.meet.adapter.HeartAdapter;
import com.zalredex.dscun.util.JumpUtil;

import java.util.ArrayList;

public class MajorityHeartActivity extends HeartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This private initView does not override HeartActivity's private one; both run, the
        // parent's first inside super.onCreate.
        initView();
        initData();
    }

    private void initView() {
        if (mRoom.getLeading().getSex().equals("male")) {
            vTips.setText("他是你的心仪对象吗？");
        } else {
            vTips.setText("她是你的心仪对象吗？");
        }
    }

    private void initData() {
        mHearts = new ArrayList<>();
        Heart heart = new Heart(mRoom.getLeading().getId(), mRoom.getLeading().getName(), false);
        mHearts.add(heart);
        // mHearts and mAdapter must be set here, because HeartActivity's tap handling and
        // sendHeart both use them.
        mAdapter = new HeartAdapter(this, mHearts);
        vAvatar.setAdapter(mAdapter);
    }


    @Override
    protected void onNext() {
        JumpUtil.goMajorityLove(this, mRoom);
    }
}
