/*
 * Introduction screen shown before a minority chat: lists the supporting users' avatars in a grid,
 * states how many there are, and jumps to the minority chat after three seconds. mJump is the
 * pending runnable and becomes null when it runs, which onStop and onRestart use to cancel and
 * then restart an unfinished jump.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.ui.base.BaseActivity2;
import com.zalredex.dscun.ui.meet.adapter.MinorityShowAvatarAdapter;
import com.zalredex.dscun.util.JumpUtil;

import java.util.List;

public class MinorityShowActivity extends BaseActivity2 {
    private MeetRoom mRoom;
    private Runnable mJump;

    @Bind(R.id.peer_avatar)
    GridView vPeerAvatar;

    @Bind(R.id.peer_desc)
    TextView vPeerDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minority_show_activity);
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");

        initAvatar();
        initDesc();
        jumpMinorityChat();
    }

    private void initAvatar() {
        List<MeetUser> support = mRoom.getSupport();
        MinorityShowAvatarAdapter adapter = new MinorityShowAvatarAdapter(this, support);
        vPeerAvatar.setAdapter(adapter);
    }

    private void initDesc() {
        // The label names the opposite of the leading user's sex, so a male leader with 3
        // supporters reads 你将认识3位MM.
        String peerSex = "male".equals(mRoom.getLeading().getSex()) ? "MM" : "GG";
        vPeerDesc.setText("你将认识" + mRoom.getSupport().size() + "位" + peerSex);
    }

    private void jumpMinorityChat() {
        // The runnable is kept in mJump before posting so onStop can cancel it and onRestart can
        // see it never ran.
        vPeerDesc.postDelayed(mJump = new Runnable() {
            @Override
            public void run() {
                mJump = null;
                JumpUtil.goMinorityChat(MinorityShowActivity.this, mRoom);
            }
        }, 3 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A jump still pending when the user leaves is held back and starts over on return.
        vPeerDesc.removeCallbacks(mJump);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Non-null means onStop cancelled the jump before it ran, so the full three-second delay
        // starts over.
        if (mJump != null) {
            jumpMinorityChat();
        }
    }

    @Override
    public void onBackPressed() {
        JumpUtil.goDesk(this);
    }
}
