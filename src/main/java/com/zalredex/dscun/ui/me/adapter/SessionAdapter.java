/*
 * Backs a list widget with chat sessions, one row per Session, showing its avatar, name, sex icon,
 * last message, time and unread badge. getCount and getItem read straight from the list handed to
 * the constructor, so the rows follow that list as long as the caller keeps changing the same
 * object. getView inflates a row only when the widget offers no recycled one, and keeps the row's
 * ViewHolder in the view tag so later calls skip the child lookups. Every bound field is rewritten
 * on each call, because a recycled row still shows the values of the session it held before.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.Session;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SessionAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied; a null list makes getCount throw.
     */
    private List<Session> mSessions;
    private LayoutInflater mInflater;
    private Context mContext;

    public SessionAdapter(Context context, List<Session> sessions) {
        this.mContext = context;
        this.mSessions = sessions;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSessions.size();
    }

    @Override
    public Object getItem(int i) {
        return mSessions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever sessions are inserted or removed
        // ahead of a row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            // attachToRoot is false because the list widget adds the row itself; the parent is
            // passed only so the layout params are resolved.
            view = mInflater.inflate(R.layout.chat_session_adapter, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

        } else {
            // Any recycled row came from the branch above, so its tag is always a ViewHolder.
            viewHolder = (ViewHolder) view.getTag();
        }

        Session mSession = mSessions.get(i);

        AvatarLoader.load(mSession.getUserID(), mContext, viewHolder.vAvatar);
        viewHolder.vName.setText(mSession.getName());
        // Only the exact string "male" selects the male icon; any other value shows the female
        // one, and a null sex throws here.
        if (mSession.getSex().equals("male")) {
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_male1));
        } else {
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_female1));
        }
        viewHolder.vTime.setText(DateUtil.getPSDate(mSession.getTime(), false));
        viewHolder.vMessage.setText(mSession.getText());
        // The badge is driven by the unread count alone; whether it shows or hides is left to
        // Util.setRedDot.
        Util.setRedDot(viewHolder.vMessageRedDot, mSession.getUnReadNum());

        return view;
    }

    static class ViewHolder extends BaseViewHolder {

        @Bind(R.id.avatar)
        CircleImageView vAvatar;

        @Bind(R.id.name)
        TextView vName;

        @Bind(R.id.sex)
        ImageView vSex;

        @Bind(R.id.message)
        TextView vMessage;

        @Bind(R.id.time)
        TextView vTime;

        @Bind(R.id.message_red_dot)
        TextView vMessageRedDot;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
