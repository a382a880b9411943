/*
 * Introduction screen shown before a majority chat: reads the room from the room intent extra,
 * shows the leading user's avatar and a line naming them, then jumps to the majority chat after
 * three seconds. mJump holds the pending jump and is cleared when it runs, so onStop and onRestart
 * can tell whether the jump still has to happen.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.ui.base.BaseActivity2;
import com.zalredex.dscun.util.JumpUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MajorityShowActivity extends BaseActivity2 {
    private MeetRoom mRoom;
    private Runnable mJump;

    @Bind(R.id.peer_avatar)
    CircleImageView vPeerAvatar;
    @Bind(R.id.peer_desc)
    TextView        vPeerDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.majority_show_activity);
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");

        initData();
        goMajorityChat();
    }

    private void initData() {
        MeetUser user = mRoom.getLeading();
        // A male leading user is shown with GG, anyone else with MM.
        String userSex = "male".equals(user.getSex()) ? "GG" : "MM";
        String showText = "你将认识" + user.getName() + userSex;
        vPeerDesc.setText(showText);
        Picasso.with(this).load(user.getAvatar())
                .into(vPeerAvatar);
        AvatarLoader.update(user.getId(), user.getAvatar());
    }

    private void goMajorityChat() {
        // The runnable is stored in mJump before posting so onStop can pass the same instance to
        // removeCallbacks on this view.
        vPeerAvatar.postDelayed(mJump = new Runnable() {
            @Override
            public void run() {
                mJump = null;
                JumpUtil.goMajorityChat(MajorityShowActivity.this, mRoom);
            }
        }, 3 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A jump still pending when the user leaves is held back and starts over on return.
        vPeerAvatar.removeCallbacks(mJump);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null mJump means onStop cancelled a jump that had not run, so a fresh three-second
        // delay starts; leaving at 2 s and coming back waits a full 3 s more.
        if (mJump != null) {
            goMajorityChat();
        }
    }

    @Override
    public void onBackPressed() {
        JumpUtil.goDesk(this);
    }
}
