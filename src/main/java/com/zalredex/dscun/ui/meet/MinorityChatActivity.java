/*
 * Chat screen for a minority meet room: sets the title and its background from the leading user's
 * sex, then in onResume adds a profile fragment and a chat fragment, each given the room under the
 * room argument. Both fragment fields are saved in onSaveInstanceState and recovered in
 * onRestoreInstanceState, which runs before onResume, so a recreated activity reuses the fragments
 * the FragmentManager restored instead of adding second copies.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.ui.base.BaseActivity;
import com.zalredex.dscun.ui.meet.fragment.MeetChatFragment;
import com.zalredex.dscun.ui.meet.fragment.MinorityChatProfileFragment;
import com.zalredex.dscun.util.JumpUtil;

public class MinorityChatActivity extends BaseActivity {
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
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");
    }

    private void initTitle() {
        String title = "";
        // A male leading user gives the MM room title and background; any other value gives the GG
        // ones.
        if (mRoom.getLeading().getSex().equals("male")) {
            title = "MM房间";
            vTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mmroom));
        } else {
            title = "GG房间";
            vTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ggroom));
        }
        setTitle(0, null, 0, title, 0, null);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mProfileFragment = getSupportFragmentManager().getFragment(savedInstanceState, "profile");
        mChatFragment = getSupportFragmentManager().getFragment(savedInstanceState, "chat");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the null checks mean only the first call, or the first after a
        // recreation without saved fragments, adds anything.
        initFragment();
    }

    private void initFragment() {
        initProfile();
        initChat();
    }

    private void initProfile() {
        if (mProfileFragment == null) {
            mProfileFragment = new MinorityChatProfileFragment();
            Bundle data = new Bundle();
            data.putSerializable("room", mRoom);
            mProfileFragment.setArguments(data);
            // replace removes whatever sits in profile_container before adding, so the container
            // ends up holding just this fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile_container, mProfileFragment)
                    .commit();
        }
    }

    private void initChat() {
        if (mChatFragment == null) {
            mChatFragment = new MeetChatFragment();
            Bundle data = new Bundle();
            data.putSerializable("room", mRoom);
            mChatFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chat_container, mChatFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        JumpUtil.goDesk(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onRestoreInstanceState reads back: profile and chat.
        getSupportFragmentManager().putFragment(outState, "profile", mProfileFragment);
        getSupportFragmentManager().putFragment(outState, "chat", mChatFragment);
    }
}
