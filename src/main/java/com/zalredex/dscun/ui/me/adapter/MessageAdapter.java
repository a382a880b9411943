/*
 * Shows a chat conversation as ChatMessage rows in four layouts: received and sent messages with
 * avatar, name and text, system notices, and time separators. getItemViewType tells the list which
 * layout each position needs, so any recycled row handed to getView already has the matching
 * layout. getView either inflates a fresh row with a new holder in its tag or takes the holder
 * from a recycled row's tag, and then fills whichever holder it has. Sent rows also show their
 * delivery state. Avatar taps reach onClick, which navigates only after setJumpGuestHome(true).
 */
package com.zalredex.dscun.ui.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.me.ChatMessage;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.JumpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mActivity;
    private List<ChatMessage> mMessages;
    private LayoutInflater mInflater;

    /**
     * Defaults to false, and while it is false avatar taps do nothing.
     */
    private boolean mJumpGuestHome;

    public MessageAdapter(Activity activity, List<ChatMessage> messages) {
        this.mActivity = activity;
        this.mMessages = messages;
        this.mInflater = LayoutInflater.from(activity);
    }

    /**
     * onClick reads the flag on each tap, so a change affects only later taps.
     */
    public void setJumpGuestHome(boolean jumpGuestHome) {
        mJumpGuestHome = jumpGuestHome;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType keeps every view type within 0..3.
        return ChatMessage.TYPE_NUM;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = mMessages.get(position);
        // Type 2 and any other non-0/1/3 value use the system layout, so values outside 0..3 share
        // the system view type 2.
        return message.getType() < 0 || message.getType() > ChatMessage.TYPE_TIME ? ChatMessage.TYPE_SYS : message.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage chatMessage = mMessages.get(position);

        // Exactly one of these four ends up non-null, chosen by the new message's type or by the
        // recycled row's holder class. The fill step below branches on whichever one it is.
        RecvViewHolder recvViewHolder = null;
        SendViewHolder sendViewHolder = null;
        SysViewHolder sysViewHolder = null;
        TimeViewHolder timeViewHolder = null;

        // The list recycles a row only into a position of the same view type, so a recycled row's
        // holder class matches this message's type.
        if (convertView == null) {
            // type: 0 = received, 1 = sent, 3 = time, others = system
            switch (chatMessage.getType()) {
                case ChatMessage.TYPE_RCV:
                    convertView = mInflater.inflate(R.layout.chat_message_left_adapter, parent, false);
                    recvViewHolder = new RecvViewHolder(convertView);
                    convertView.setTag(recvViewHolder);
                    break;
                case ChatMessage.TYPE_SND:
                    convertView = mInflater.inflate(R.layout.chat_message_right_adapter, parent, false);
                    sendViewHolder = new SendViewHolder(convertView);
                    convertView.setTag(sendViewHolder);
                    break;
                case ChatMessage.TYPE_TIME:
                    convertView = mInflater.inflate(R.layout.chat_message_time_adapter, parent, false);
                    timeViewHolder = new TimeViewHolder(convertView);
                    convertView.setTag(timeViewHolder);
                    break;
                default:
                    convertView = mInflater.inflate(R.layout.chat_message_system_adapter, parent, false);
                    sysViewHolder = new SysViewHolder(convertView);
                    convertView.setTag(sysViewHolder);
                    break;
            }
        } else {
            Object holder = convertView.getTag();

            // Any tag that is not one of the other three holder classes is taken to be a system
            // holder.
            if (holder instanceof RecvViewHolder) {
                recvViewHolder = (RecvViewHolder) holder;
            } else if (holder instanceof SendViewHolder) {
                sendViewHolder = (SendViewHolder) holder;
            } else if (holder instanceof TimeViewHolder){
                timeViewHolder = (TimeViewHolder) holder;
            } else {
                sysViewHolder = (SysViewHolder) holder;
            }
        }

        if (recvViewHolder != null) {
            // The sender id goes into the avatar's tag for onClick to read, and this one adapter
            // instance is the listener for every avatar.
            AvatarLoader.load(chatMessage.getId(), mActivity, recvViewHolder.vAvatar);
            recvViewHolder.vUsername.setText(chatMessage.getName());
            recvViewHolder.vMessage.setText(chatMessage.getText());

            recvViewHolder.vAvatar.setTag(chatMessage.getId());
            recvViewHolder.vAvatar.setOnClickListener(this);
        } else if (sendViewHolder != null) {
            AvatarLoader.load(chatMessage.getId(), mActivity, sendViewHolder.vAvatar);
            sendViewHolder.vUsername.setText(chatMessage.getName());
            sendViewHolder.vMessage.setText(chatMessage.getText());

            sendViewHolder.vAvatar.setTag(chatMessage.getId());
            sendViewHolder.vAvatar.setOnClickListener(this);

            // status: 0 = sending, 2 = error, others = sent
            switch (chatMessage.getStatus()) {
                // Each status helper sets all three delivery views, so a recycled sent row never
                // keeps the state of its previous message.
                case ChatMessage.STATUS_BEGIN : startSendAnim(sendViewHolder); break;
                case ChatMessage.STATUS_ERROR : showError(sendViewHolder); break;
                default: stopSendingAnim(sendViewHolder); break;
            }
        } else if (timeViewHolder != null) {
            timeViewHolder.vTime.setText(chatMessage.getText());
        } else {
            // This branch is reached only with a system holder, because every other holder is
            // tested above.
            sysViewHolder.vMessage.setText(chatMessage.getText());
        }

        return convertView;
    }

    /**
     * For status, progress bar and error icon, the three helpers set VISIBLE, VISIBLE and GONE
     * while sending, all three GONE once sent, and VISIBLE, GONE and VISIBLE on error.
     */
    private void startSendAnim(SendViewHolder vh) {
        vh.vStatus.setVisibility(View.VISIBLE);
        vh.vSending.setVisibility(View.VISIBLE);
        vh.vError.setVisibility(View.GONE);
    }
    private void stopSendingAnim(SendViewHolder vh) {
        vh.vStatus.setVisibility(View.GONE);
        vh.vSending.setVisibility(View.GONE);
        vh.vError.setVisibility(View.GONE);
    }
    private void showError(SendViewHolder vh) {
        vh.vStatus.setVisibility(View.VISIBLE);
        vh.vSending.setVisibility(View.GONE);
        vh.vError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The id check limits handling to avatar views, the only views that getView gives this
        // listener.
        if (v.getId() == R.id.avatar) {
            // The tag holds the boxed sender id stored in getView, and it is unboxed here.
            long userID = (long)v.getTag();
            // An id equal to User.getInstance().getId() never navigates, and any other id
            // navigates only while mJumpGuestHome is true.
            if (userID != User.getInstance().getId() && mJumpGuestHome) {
                JumpUtil.goGuestFeeds(mActivity, userID);
            }
        }
    }
    static class RecvViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;
        @Bind(R.id.username)
        TextView vUsername;
        @Bind(R.id.message)
        TextView vMessage;

        public RecvViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Besides the fields a received row has, a sent row holds the three delivery-state views that
     * the status helpers toggle.
     */
    static class SendViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;
        @Bind(R.id.username)
        TextView vUsername;
        @Bind(R.id.message)
        TextView vMessage;
        @Bind(R.id.status)
        View vStatus;
        @Bind(R.id.sending)
        ProgressBar vSending;
        @Bind(R.id.error)
        ImageView vError;

        public SendViewHolder(View view) {
            super(view);
        }
    }

    static class SysViewHolder extends BaseViewHolder {
        @Bind(R.id.message)
        TextView vMessage;

        public SysViewHolder(View view) {
            super(view);
        }
    }

    static class TimeViewHolder extends BaseViewHolder {
        @Bind(R.id.time)
        TextView vTime;

        public TimeViewHolder(View view) {
            super(view);
        }
    }
}
