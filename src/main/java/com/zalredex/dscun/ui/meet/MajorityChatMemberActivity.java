/*
 * Lists the supporting members of the meet room passed in the intent's "room" extra, with one
 * MajorityChatMemberAdapter row per user from getSupport. The screen runs under the chat-stage
 * timer and closes itself when that timer reports a timeout.
 */
package com.zalredex.dscun.ui.meet;

import android.os.Bundle;
import android.widget.ListView;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.ui.meet.adapter.MajorityChatMemberAdapter;

import java.util.List;

public class MajorityChatMemberActivity extends MeetBaseActivity {

    private MeetRoom mRoom;

    private ListView mChatMemberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.majority_chat_member_activity);

        initParam();
        initTitle();
        initView();
        initData();
        initTimer(MeetRoom.STATE_CHAT);
    }

    private void initParam() {
        mRoom = (MeetRoom) getIntent().getSerializableExtra("room");
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "群聊成员", 0, null);
    }

    private void initView() {
        // Looked up by hand rather than through @Bind, so it must run after setContentView.
        mChatMemberView = (ListView) findViewById(R.id.chat_member_list);
    }

    private void initData() {
        // The support list is handed to the adapter as is, not copied.
        List<MeetUser> users = mRoom.getSupport();
        MajorityChatMemberAdapter adapter = new MajorityChatMemberAdapter(this, users);
        mChatMemberView.setAdapter(adapter);
    }

    @Override
    protected void onTimeOut() {
        // Finishing returns to whichever screen opened this list, rather than moving the room to a
        // new stage.
        finish();
    }
}
