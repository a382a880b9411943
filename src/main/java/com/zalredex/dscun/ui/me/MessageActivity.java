/*
 * Shows a one-to-one chat with the peer passed in the intent, and sends and receives text through
 * an IM conversation. onCreate reads the peer, builds the views and gives MessageAdapter an empty
 * message list. Once the service binds, the activity asks it for stored messages and the
 * conversation, and results arrive as events on the main thread. Received messages, sent messages
 * and time separators all go through addMessage, which appends to mChatMessages and may scroll to
 * the end. Sending needs mAVIMConv, which is set only by a successful AVOSConnEvent for this
 * peer's conversation ID.
 */
package com.zalredex.dscun.ui.me;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.bean.me.ChatUser;
import com.zalredex.dscun.ui.base.DServiceActivity;
import com.zalredex.dscun.ui.me.adapter.MessageAdapter;
import com.zalredex.dscun.ui.me.event.MessageEvent;
import com.zalredex.dscun.ui.meet.event.AVOSChatEvent;
import com.zalredex.dscun.ui.meet.event.AVOSClientEvent;
import com.zalredex.dscun.ui.meet.event.AVOSConnEvent;
import com.zalredex.dscun.ui.meet.event.NetworkConnEvent;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天界面，用于展示与好友的聊天消息
 */
public class MessageActivity extends DServiceActivity implements AbsListView.OnScrollListener {

    /**
     * Delay in milliseconds passed to postDelayed before msgScrollBottom selects the last row.
     */
    private static final long MSG_SCROLL_TIME = 200;//聊天信息滚动屏幕的时间
    /**
     * Minimum milliseconds a sent message stays in the sending state: a send that is confirmed
     * after 120 ms keeps that state for another 180 ms.
     */
    private static final long MIN_SEND_ANIM_TIME = 300;//发送中状态的最短显示时间

    /**
     * Intent extra key for the peer ChatUser, read as a Parcelable; initParam reads it and
     * initTitle dereferences it at once, so the extra must be present.
     */
    public static final String INPUT_PARAM_USER = "user";

    private ChatUser mPeer;
    private AVIMConversation mAVIMConv;

    private List<ChatMessage> mChatMessages;//展示的消息
    /**
     * True while the list's last row is visible; onScroll updates it and addMessage reads it to
     * decide whether to auto-scroll.
     */
    private boolean mLastView;

    @Bind(R.id.chat_message)
    ListView vChatMessage;//聊天消息列表
    @Bind(R.id.input_frame)
    View vInputFrame;//输入消息框
    @Bind(R.id.text)
    EditText vSendMessage;//输入框

    private InputMethodManager mIMM;//键盘控制器
    private MessageAdapter mAdapter;//消息适配器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_chat_fragment);
        // initParam must run before initTitle, because the title shows mPeer's name.
        initParam();
        initTitle();
        initView();
        initData();
    }

    private void initParam() {
        mPeer = getIntent().getParcelableExtra(INPUT_PARAM_USER);
    }

    private void initTitle() {
        setTitle(R.drawable.title_bar_back_arrow, "返回", 0, mPeer.getName(), 0, null);
    }

    /** 设置聊天界面的控件 */
    private void initView() {
        mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        vInputFrame.setVisibility(View.VISIBLE);
        vChatMessage.setOnScrollListener(this);
        vChatMessage.requestFocus();
        vChatMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                vSendMessage.clearFocus();
                mIMM.hideSoftInputFromWindow(vChatMessage.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks while the keyboard is hidden.
                return false;
            }
        });

        vSendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    msgScrollBottom();
                }
            }
        });
    }

    /** 设置消息列表的适配器 */
    private void initData() {
        // The same list instance goes to the adapter, so new rows appear by appending to
        // mChatMessages and calling notifyDataSetChanged.
        mChatMessages = new LinkedList<>();
        mAdapter = new MessageAdapter(this, mChatMessages);
        mAdapter.setJumpGuestHome(true);

        vChatMessage.setAdapter(mAdapter);
    }

    /** Service绑定成功时调用，获取聊天消息和会话 */
    @Override
    protected void onServiceConnected() {
        mService.getMessage(mPeer.getId());
        mService.getConv(mPeer.getConvID());
        mService.pauseSessionRedDot(mPeer.getId());
    }

    /**
     * 收到聊天消息事件时调用，将查出的消息添加和展示
     * @param event 聊天消息
     */
    public void onEventMainThread(MessageEvent event) {
        // Messages from the event are appended after whatever is already listed, with no check for
        // duplicates.
        mChatMessages.addAll(event.getMessages());
        mAdapter.notifyDataSetChanged();

        msgScrollBottom();
    }

    /**
     * 收到和leancloud服务器建立聊天连接的事件时调用，存储会话并提示网络异常
     * @param event 建立聊天连接的事件
     */
    public void onEventMainThread(AVOSConnEvent event) {
        switch (event.getEvent()) {
            case AVOSConnEvent.SUCC:
                // The meet room's chat gets its own conversation by the same event.
                if (event.getConv().getConversationId().equals(mPeer.getConvID())) {
                    // Until a matching event arrives, mAVIMConv stays null and send() only shows
                    // the offline toast.
                    mAVIMConv = event.getConv();
                }
                break;
            case AVOSConnEvent.FAIL:
                ToastUtil.show(this, "网络异常，请检查网络");
                break;
        }
    }

    /**
     * 收到用户状态改变事件时调用，判定用户上线，提示用户上线或者网络异常
     * @param event 客户端接收事件
     */
    public void onEventMainThread(AVOSClientEvent event) {
        switch (event.getEvent()) {
            case AVOSClientEvent.PAUSE:
                ToastUtil.show(this, "用户离线，请检查网络");
                break;
            case AVOSClientEvent.RESUME:
                ToastUtil.show(this, "用户上线");
                // Asks the service for the conversation again once the client is back online.
                mService.getConv(mPeer.getConvID());
                break;
        }
    }

    /**
     * 收到网络连接事件触发时调用，提示网络是否断开
     * @param event 网络连接事件
     */
    public void onEventMainThread(NetworkConnEvent event) {
        switch (event.getEvent()) {
            case NetworkConnEvent.DOWN:
                ToastUtil.show(this, "网络断开");
                break;
            case NetworkConnEvent.UP:
                ToastUtil.show(this, "网络恢复");
                break;
        }
    }

    /**
     * 收到聊天会话事件触发时调用，收到对应好友的消息并展示
     * @param event 聊天会话事件
     */
    public void onEventMainThread(AVOSChatEvent event) {
        // The sender's client ID is parsed as a number, so a non-numeric ID throws
        // NumberFormatException here.
        long userID = Long.valueOf(event.getMessage().getFrom());
        if (userID != mPeer.getId()) {
            Log.d(TAG, "receive a message not from friend.");
        } else {
            long ownID = Long.valueOf(event.getClient().getClientId());
            // A message is shown only when it comes from the peer and is addressed to the
            // signed-in user; any other message is logged and dropped.
            if (ownID != User.getInstance().getId()) {
                Log.d(TAG, "receive wrong message to " + ownID);
            } else {
                // addTime runs before the message is added so that a separator row comes before
                // it, because addTime compares against the current last item.
                addTime();
                // A received message is stamped with the server-clock time at arrival, not with a
                // time taken from the message.
                ChatMessage chatMessage = new ChatMessage(mPeer.getId(), mPeer.getName(), event.getMessage().getContent(), ChatMessage.TYPE_RCV, DateUtil.getServerTime());
                addMessage(chatMessage);
            }
        }
    }

    /** 发送按键按下时发送消息 */
    @OnClick(R.id.send)
    public void send() {
        String message = vSendMessage.getText().toString();
        // Empty input does nothing; text made only of spaces is still sent.
        if (message.length() > 0) {
            if (mAVIMConv == null) {
                ToastUtil.showTop(this, "用户离线，请检查网络");
            } else {
                addTime();
                final ChatMessage chatMessage = new ChatMessage(User.getInstance().getId(), User.getInstance().getName(), message, ChatMessage.TYPE_SND, DateUtil.getServerDate().getTime());
                // The message is saved through the service and shown in the sending state before
                // the network send. The callback later sets it to STATUS_ERROR or STATUS_END.
                chatMessage.setStatus(ChatMessage.STATUS_BEGIN);
                chatMessage.setSendTime(DateUtil.getServerTime());
                mService.addMessage(chatMessage, mPeer.getId());
                addMessage(chatMessage);
                // The field is cleared right away, so after a failed send the text remains only in
                // the list row.
                vSendMessage.setText("");


                AVIMMessage msg = new AVIMMessage();
                msg.setContent(message);
                mAVIMConv.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            chatMessage.setStatus(ChatMessage.STATUS_ERROR);
                            Log.d(TAG, "send message fail " + e.getCode());

                            AVAnalytics.onEvent(MessageActivity.this, "LC_SEND_MESSAGE", "" + e.getCode());
                        } else {
                            long sendMessageTime = chatMessage.getSendTime();
                            long messageSent = DateUtil.getServerTime();

                            // Example: send time 1000 and confirmation at 1120 give nSpanTime 120.
                            // The posted runnable sets STATUS_END 180 ms later, so the sending
                            // state shows for 300 ms in total.
                            long nSpanTime = messageSent - sendMessageTime;
                            if (nSpanTime < MIN_SEND_ANIM_TIME) {

                                vSendMessage.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatMessage.setStatus(ChatMessage.STATUS_END);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, MIN_SEND_ANIM_TIME - nSpanTime);
                            } else {
                                chatMessage.setStatus(ChatMessage.STATUS_END);
                            }
                        }
                        // Runs on every outcome so the row redraws. In the delayed case this
                        // redraw still shows STATUS_BEGIN, and the posted runnable redraws again.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /** 添加消息的时间显示  */
    private void addTime() {
        long now = DateUtil.getServerTime();
        // On an empty list last is 0, so the first message always gets a separator.
        long last = mChatMessages.isEmpty() ? 0 : mChatMessages.get(mChatMessages.size() - 1).getTime();

        // A separator is added only when more than 600000 ms (10 minutes) have passed since the
        // last item, which may itself be a separator. For example, items 9 minutes apart get none.
        if (now - last > 10 * 60 * 1000) {
            ChatMessage chatMessage = new ChatMessage(now);
            addMessage(chatMessage);
        }
    }

    /**
     * 添加消息通知消息适配器去改变
     * @param chatMessage 实时的消息
     */
    private void addMessage(ChatMessage chatMessage) {
        mChatMessages.add(chatMessage);
        mAdapter.notifyDataSetChanged();

        // Auto-scrolls only while the user is typing or already at the bottom, so reading older
        // messages is not interrupted.
        if (vSendMessage.hasFocus() || mLastView) {
            msgScrollBottom();
        }
    }

    /** 聊天框滚动到末尾 */
    private void msgScrollBottom() {
        // unbind nulls this field, so the check is repeated inside the runnable, which runs later.
        if (vChatMessage == null)
            return;

        vChatMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vChatMessage != null) {
                    // Selects the adapter's last position; on an empty adapter this is -1.
                    int pos = mAdapter.getCount() - 1;
                    vChatMessage.setSelection(pos);
                }
            }
        }, MSG_SCROLL_TIME);
    }

    @Override
    protected boolean onBack() {
        // Turns red-dot updates for sessions back on; pauseSessionRedDot in onServiceConnected turned
        // them off when this chat opened.
        mService.resumeSessionRedDot();
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visible, int total) {
        // The last row is visible exactly when first plus visible equals total: first 5, visible
        // 10 and total 15 give true.
        mLastView = (first + visible == total);
    }
}
