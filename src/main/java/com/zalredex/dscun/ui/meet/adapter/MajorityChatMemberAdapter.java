/*
 * Shows MeetUser rows with an avatar loaded by user id and the user's name. The layout resource is
 * chosen at construction. The public constructor uses the member-row layout, while the protected
 * one lets subclasses supply another layout with the same avatar and name ids. This way one
 * getView serves both lists and grids. Rows are recycled through a holder kept in the view tag,
 * and each bind rewrites both views.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.MeetUser;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Member list of the group chat: one row per supporter with avatar and name.
 */
public class MajorityChatMemberAdapter extends BaseAdapter {
    private Activity mContext;
    private List<MeetUser> mUsers;
    private LayoutInflater mInflater;
    /**
     * Layout inflated for every new row; it must contain R.id.avatar and R.id.name.
     */
    private int mLayout;

    public MajorityChatMemberAdapter(Activity context, List<MeetUser> users) {
        this(context, users, R.layout.majority_chat_member_adapter);
    }

    protected MajorityChatMemberAdapter(Activity context, List<MeetUser> users, int layout) {
        mContext = context;
        mUsers = users;
        mInflater = LayoutInflater.from(context);
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MeetUser user = mUsers.get(position);
        // The avatar is looked up from the user id through AvatarLoader, with the activity as
        // context.
        AvatarLoader.load(user.getId(), mContext, viewHolder.vAvatar);
        viewHolder.vName.setText(user.getName());
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter or its activity.
     */
    static class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar) CircleImageView vAvatar;
        @Bind(R.id.name) TextView vName;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
