/*
 * Lists the user's chat sessions and opens a chat when one is tapped. Once the service binds, the
 * activity requests all sessions. A SessionManyEvent merges them into mSessions by user ID, and a
 * SessionOneEvent changes one session's text, time or unread count. After each change the list is
 * sorted with SessionComparator and the adapter is refreshed. A header view serves as the tip
 * shown when there are no sessions.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.ChatUser;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.bean.me.SessionComparator;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.me.adapter.SessionAdapter;
import com.zalredex.dscun.ui.me.event.SessionManyEvent;
import com.zalredex.dscun.ui.me.event.SessionOneEvent;
import com.zalredex.dscun.util.JumpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私聊界面，负责显示所有的会话对象
 */
public class SessionActivity extends DServiceActivity {

    @Bind(R.id.session)
    ListView vSession;//会话

    private List<Session> mSessions;
    private SessionAdapter mAdapter;
    private View mNoSessionTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_activity);

        initTitle();
        initData();
        initView();
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, "我的私聊", 0, null);
    }

    private void initData() {

    }

    /** 设置会话列表和无会话时的提示 */
    private void initView() {
        mNoSessionTips = getLayoutInflater().inflate(R.layout.empty_content_tips, vSession, false);
        ((TextView) mNoSessionTips.findViewById(R.id.tips)).setText("送心给异性成就缘分，立即开启私聊");

        mSessions = new ArrayList<>();
        mAdapter = new SessionAdapter(this, mSessions);

        // Adding the header before setAdapter and removing it right after leaves the list without
        // the tip until a SessionManyEvent decides.
        vSession.addHeaderView(mNoSessionTips);
        vSession.setAdapter(mAdapter);
        vSession.removeHeaderView(mNoSessionTips);
    }

    @Override
    protected void onServiceConnected() {
        mService.getSession();
    }

    /**
     * 更新所有的聊天会话
     * @param event 获取的聊天会话
     */
    public void onEventMainThread(SessionManyEvent event) {
        // An empty result adds the tip only when no header is present, so repeated empty events do
        // not add it twice. An empty result also leaves any existing sessions in place.
        if (event.getSessions().size() == 0 && vSession.getHeaderViewsCount() == 0) {
            vSession.addHeaderView(mNoSessionTips);
        } else if (event.getSessions().size() != 0){
            vSession.removeHeaderView(mNoSessionTips);

            updateSession(event.getSessions());
        }
    }

    /**
     * 更新某个聊天会话
     * @param event 单个的聊天会话
     */
    public void onEventMainThread(SessionOneEvent event) {
        // Only the first session with a matching user ID changes; an unknown user ID leaves the
        // list untouched and unsorted.
        for (Session session : mSessions) {
            if (session.getUserID() != event.getUserID()) {
                continue;
            }

            switch (event.getEvent()) {
                case SessionOneEvent.CLEAN:
                    session.setUnReadNum(0);
                    break;
                case SessionOneEvent.UPDATE_1:
                    session.setText(event.getMessage());
                    session.setTime(event.getTime());
                    // UPDATE_1 also raises the unread count by 1; UPDATE_2 changes only the text
                    // and time.
                    session.updateUnReadNum(1);
                    break;
                case SessionOneEvent.UPDATE_2:
                    session.setText(event.getMessage());
                    session.setTime(event.getTime());
                    break;
            }

            Collections.sort(mSessions, new SessionComparator());
            mAdapter.notifyDataSetChanged();
            // Returning at once ends the loop over the list that was just sorted.
            return;
        }
    }

    //调用updateSession（单个的聊天会话）更新所有的会话，然后适配器改变
    private void updateSession(List<Session> sessions) {
        if (sessions.size() == 0) {
            return;
        }

        for (Session session : sessions) {
            updateSession(session);
        }

        Collections.sort(mSessions, new SessionComparator());
        mAdapter.notifyDataSetChanged();
    }

    //更新单个聊天会话
    private void updateSession(Session session) {
        // The matching entry is swapped for the new Session object and moved to the end; the
        // caller's sort restores the order. Returning right after remove keeps the for-each from
        // iterating a modified list.
        for (Session cur : mSessions) {
            if (cur.getUserID() == session.getUserID()) {
                mSessions.remove(cur);
                mSessions.add(session);
                return;
            }
        }

        mSessions.add(session);
    }

    //点击事件，点开某个会话新建ChatUser并且跳转至聊天界面，清除会话的消息数和红点
    @OnItemClick(R.id.session)
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the view's adapter, so position i counts header rows; a null item,
        // such as the tip header, is ignored.
        Session session = (Session) adapterView.getAdapter().getItem(i);
        if (session != null) {
            // Clears the session's red dot and pauses red-dot updates for this user;
            // MessageActivity's onBack resumes them.
            mService.clearSessionRedDot(session);
            mService.pauseSessionRedDot(session.getUserID());

            // The ChatUser carries the user ID, name and conversation ID for the chat screen.
            ChatUser chatUser = new ChatUser(session.getUserID(), session.getName(), session.getConvID());
            JumpUtil.goChatMessage(this, chatUser);
        }
    }
}
