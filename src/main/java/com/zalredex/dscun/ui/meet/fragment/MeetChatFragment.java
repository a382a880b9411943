/*
 * Runs the group chat of a meet room whose MeetRoom comes from the fragment arguments. After the
 * service connects, it requests the room's conversation. A matching AVOSConnEvent stores the
 * conversation and posts a greeting once. Incoming AVOSChatEvents are shown only if the
 * conversation is a group chat, the sender is in the room and the message is addressed to the
 * current user. send appends the message before it goes out and then updates its status from the
 * send callback. All messages go through addMessage, which feeds mChatMessages to the adapter and
 * scrolls to the bottom only when the user is already there or typing.
 */
package com.zalredex.dscun.ui.meet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.meet.MeetRoom;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.ui.base.DServiceFragment;
import com.zalredex.dscun.ui.me.adapter.MessageAdapter;
import com.zalredex.dscun.ui.meet.event.AVOSChatEvent;
import com.zalredex.dscun.ui.meet.event.AVOSClientEvent;
import com.zalredex.dscun.ui.meet.event.AVOSConnEvent;
import com.zalredex.dscun.ui.meet.event.NetworkConnEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

public class MeetChatFragment extends DServiceFragment
        implements AbsListView.OnScrollListener {
    private static final String TAG = "MeetChatFragment";
    /**
     * Delay in ms before jumping to the last row after a message is added or the input gains
     * focus.
     */
    private static final long MSG_SCROLL_TIME = 200;
    /**
     * Minimum time in ms a sent message stays in STATUS_BEGIN.
     */
    private static final long MIN_SEND_ANIM_TIME = 300;

    /**
     * Set only by a SUCC event whose conversation id equals the room's; while it is null, send
     * refuses to send.
     */
    private AVIMConversation mAVIMConv;
    private MeetRoom mRoom;
    private List<ChatMessage> mChatMessages;
    private MessageAdapter mAdapter;
    private InputMethodManager mIMM;
    @Bind(R.id.chat_message) ListView vChatMessage;
    @Bind(R.id.input_frame) View vInputFrame;
    @Bind(R.id.text) EditText vSendMessage;
    /**
     * True while the last row is visible; set by onScroll and read by addMessage.
     */
    private boolean mLastView;
    /**
     * Keeps the greeting to one, since getConv is requested again on every RESUME and SUCC can
     * arrive more than once.
     */
    private boolean mFirstMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meet_chat_fragment, container, false);
        // Fields are bound here so the setup in onActivityCreated can use them; onDestroyView
        // unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initParam();
        initView();
        initData();
    }

    private void initParam() {
        // The argument bundle must hold a Serializable MeetRoom under "room".
        mRoom = (MeetRoom) getArguments().getSerializable("room");
    }

    private void initView() {
        mIMM = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        vInputFrame.setVisibility(View.VISIBLE);
        vChatMessage.setOnScrollListener(this);
        // Touching the list drops focus from the input and hides the keyboard. Returning false
        // lets the list still handle the touch and scroll.
        vChatMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vSendMessage.clearFocus();
                mIMM.hideSoftInputFromWindow(
                        vChatMessage.getWindowToken(), 0);
                return false;
            }
        });
        vSendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) msgScrollBottom();
            }
        });
    }

    private void initData() {
        mChatMessages = new LinkedList<>();
        mAdapter = new MessageAdapter(getActivity(), mChatMessages);
        mAdapter.setJumpGuestHome(false);
        vChatMessage.setAdapter(mAdapter);
    }

    @Override
    protected void onServiceConnected() {
        // The result comes back as an AVOSConnEvent.
        mService.getConv(mRoom.getConvID());
    }

    public void onEventMainThread(AVOSConnEvent event) {
        switch (event.getEvent()) {
            case AVOSConnEvent.SUCC:
                // A private chat opened above the room gets its own conversation by the same event.
                if (event.getConv().getConversationId().equals(mRoom.getConvID())) {
                    // A SUCC event for another conversation is ignored here.
                    mAVIMConv = event.getConv();
                    addFirstMessage();
                }
                break;
            case AVOSConnEvent.FAIL:
                ToastUtil.show(getActivity(), "网络异常，请检查网络");
                break;
        }
    }


    public void onEventMainThread(AVOSClientEvent event) {
        switch (event.getEvent()) {
            case AVOSClientEvent.RESUME:
                ToastUtil.show(getActivity(), "用户上线");
                // On resume the conversation is requested again; a new SUCC replaces mAVIMConv.
                mService.getConv(mRoom.getConvID());
                break;
            case AVOSClientEvent.PAUSE:
                ToastUtil.show(getActivity(), "用户离线，请检查网络");
                break;
        }
    }

    /**
     * Only shows toasts; chat state is not changed.
     */
    public void onEventMainThread(NetworkConnEvent event) {
        switch (event.getEvent()) {
            case NetworkConnEvent.DOWN:
                ToastUtil.show(getActivity(), "网络断开");
                break;
            case NetworkConnEvent.UP:
                ToastUtil.show(getActivity(), "网络恢复");
                break;
        }
    }

    /**
     * The title depends on who leads the room. If the leader is the current user, it is the
     * supporter count plus "位" and the opposite-sex label: with 3 supporters and a male leader it
     * is "3位MM". Otherwise it is the leader's name followed by the leader's own label, for example
     * a male leader's name plus "GG".
     */
    private void addFirstMessage() {
        if (mFirstMessage) return;
        mFirstMessage = true;
        MeetUser leading = mRoom.getLeading();
        String title;
        if (leading.getId() == User.getInstance().getId()) {
            String num = mRoom.getSupport().size() + "位";
            if (leading.getSex().equals("male")) {
                title = num + "MM";
            } else {
                title = num + "GG";
            }
        } else {
            if (leading.getSex().equals("male")) {
                title = leading.getName() + "GG";
            } else {
                title = leading.getName() + "MM";
            }
        }
        addMessage(title + "已加入，打个招呼吧!");
    }

    public void onEventMainThread(AVOSChatEvent event) {
        if (!event.getConversation().getAttribute("type").equals(ChatMessage.GROUP_CHAT))
            return;
        // getFrom() must hold a decimal user id; Long.valueOf throws on anything else.
        MeetUser user = mRoom.findUser(Long.valueOf(event.getMessage().getFrom()));
        if (user == null) {
            Log.d(TAG, "receive a message not from friend.");
            return;
        }
        // A message that reached a client other than the current user's causes that client to be
        // logged out, and the message is dropped.
        long toUserID = Long.valueOf(event.getClient().getClientId());
        if (toUserID != User.getInstance().getId()) {
            Log.d(TAG, "receive wrong message to " + toUserID);
            mService.logoutLeanCloud(toUserID);
            return;
        }
        ChatMessage message = new ChatMessage(user.getId(), user.getName(),
                event.getMessage().getContent(), ChatMessage.TYPE_RCV);
        addMessage(message);
    }

    @OnClick(R.id.send)
    public void send() {
        String text = vSendMessage.getText().toString();
        // Empty text is ignored; text of only spaces is still sent.
        if (!(text.length() > 0)) return;
        if (mAVIMConv == null) {
            // The typed text stays in the box, so the user can retry.
            ToastUtil.showTop(getActivity(), "用户离线，请检查网络");
            return;
        }
        final ChatMessage message = new ChatMessage(
                User.getInstance().getId(),
                User.getInstance().getName(),
                text,
                ChatMessage.TYPE_SND);
        // The message is shown with STATUS_BEGIN and the server time before the network send, so
        // it appears at once; the box is then cleared.
        message.setStatus(ChatMessage.STATUS_BEGIN);
        message.setSendTime(DateUtil.getServerTime());
        addMessage(message);
        vSendMessage.setText("");
        AVIMMessage avimMessage = new AVIMMessage();
        avimMessage.setContent(text);
        mAVIMConv.sendMessage(avimMessage, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    message.setStatus(ChatMessage.STATUS_ERROR);
                    // The failure is recorded as an analytics event keyed by the error code.
                    AVAnalytics.onEvent(getActivity(), "LC_SEND_MESSAGE", e.getCode() + "");
                } else {
                    long last = message.getSendTime();
                    long now = DateUtil.getServerTime();
                    // diff is measured on the server clock from the time set before sending.
                    long diff = now - last;
                    // Example: if the send finishes after 120 ms, status 1 is set 180 ms later, so
                    // the sending state shows for at least 300 ms. Once the view is unbound the
                    // status is set at once.
                    if (diff < MIN_SEND_ANIM_TIME && vSendMessage != null) {
                        vSendMessage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                message.setStatus(ChatMessage.STATUS_END);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, MIN_SEND_ANIM_TIME - diff);
                    } else {
                        message.setStatus(ChatMessage.STATUS_END);
                    }
                }
                // In the delayed branch the status is still BEGIN here, so this refresh changes
                // nothing for it, and the runnable refreshes again later.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 添加一条系统消息
    private void addMessage(String text) {
        ChatMessage message = new ChatMessage(text);
        addMessage(message);
    }

    /**
     * Scrolls only when the input has focus or the last row is already visible, so a user reading
     * older messages is not pulled down.
     */
    private void addMessage(ChatMessage message) {
        mChatMessages.add(message);
        mAdapter.notifyDataSetChanged();
        if (vSendMessage.hasFocus() || mLastView) {
            msgScrollBottom();
        }
    }

    private void msgScrollBottom() {
        // View fields are null after onDestroyView unbinds them. The runnable checks again because
        // it runs 200 ms later.
        if (vChatMessage == null) return;
        vChatMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vChatMessage == null) return;
                // The adapter's last position; the list was just appended to, so it is at least 0.
                int count = mAdapter.getCount() - 1;
                vChatMessage.setSelection(count);
            }
        }, MSG_SCROLL_TIME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields, which is what the null checks in msgScrollBottom and in
        // the send callback test.
        ButterKnife.unbind(this);
        // The conversation is quit only if one was ever set; the outcome is only logged.
        if (mAVIMConv == null) return;
        mAVIMConv.quit(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null)
                    Log.d(TAG, "退出聊天失败");
                else
                    Log.d(TAG, "退出聊天成功");
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 5 and 10 visible out of 15 gives true; with 16 in total it gives
        // false.
        mLastView = firstVisibleItem + visibleItemCount == totalItemCount;
    }
}
