/*
 * Hosts a meet room's group chat as two fragments, a profile panel and a chat panel, each given
 * the MeetRoom read from the launching intent's "room" extra. The title text and its background
 * follow the leading user's sex. Fragments are created in onResume only when no reference is held,
 * and the references are saved to and restored from the instance state under "profile" and "chat".
 * This way a recreated activity reuses the fragments the fragment manager kept instead of adding
 * new ones. The next button opens the member list for the same room, and back goes to the desk.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import butterknife.OnClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.meet.fragment.MajorityChatProfileFragment;
import com.zalredex.dscun.ui.meet.fragment.MeetChatFragment;
import com.zalredex.dscun.util.JumpUtil;

public class MajorityChatActivity extends BaseActivity {

    private MeetRoom mRoom;

    private Fragment mProfileFragment;
    private Fragment mChatFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meet_chat_activity);

        initParam();
        initTitle();
    }

    private void initParam() {
        // The intent must carry a "room" extra, because initTitle reads the leading user straight
        // away.
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");
    }

    private void initTitle() {

        String title = null;
        // Only the exact string "male" gives the "MM房间" title and background; any other value
        // takes the "GG房间" branch.
        if (mRoom.getLeading().getSex().equals("male")) {
            title = "MM房间";
            vTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mmroom));
        } else {
            title = "GG房间";
            vTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ggroom));
        }

        setTitle(0, null, 0, title, R.drawable.icon_members, null);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this after onCreate and before onResume, so the restored references
        // are in place before initFragment checks them for null.
        mProfileFragment = getSupportFragmentManager().getFragment(savedInstanceState, "profile");
        mChatFragment = getSupportFragmentManager().getFragment(savedInstanceState, "chat");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the null checks make every call after the first one add nothing.
        initFragment();
    }

    private void initFragment() {
        initProfile();
        initChat();
    }

    private void initProfile() {
        if (mProfileFragment == null) {
            mProfileFragment = new MajorityChatProfileFragment();
            Bundle data = new Bundle();
            data.putSerializable("room", mRoom);
            mProfileFragment.setArguments(data);
            // replace clears whatever the container held, so only one profile fragment is ever
            // shown there.
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_container, mProfileFragment).commit();
        }
    }

    private void initChat() {
        if (mChatFragment == null) {
            mChatFragment = new MeetChatFragment();
            Bundle data = new Bundle();
            data.putSerializable("room", mRoom);
            mChatFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.chat_container, mChatFragment).commit();
        }
    }

    @OnClick(R.id.next)
    public void next() {
        JumpUtil.goMajorityChatMember(this, mRoom);
    }

    @Override
    public void onBackPressed() {
        JumpUtil.goDesk(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onRestoreInstanceState reads back.
        getSupportFragmentManager().putFragment(outState, "profile", mProfileFragment);
        getSupportFragmentManager().putFragment(outState, "chat", mChatFragment);
    }
}
