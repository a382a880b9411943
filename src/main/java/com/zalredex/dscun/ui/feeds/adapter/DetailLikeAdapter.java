/*
 * Shows one avatar cell per liker id from a list held by reference. getView inflates or recycles a
 * row, loads the avatar through AvatarLoader and stores the id as the avatar's tag. The adapter
 * itself is the click listener for every avatar, and onClick reads that tag back to open that
 * user's feeds. Because of this, the tag and listener must be set on each bind, recycled rows
 * included.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.JumpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 详情页点赞头像列表适配器: one avatar per liker id; tapping an avatar opens that user's wall.
 */
public class DetailLikeAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity        mContext;
    private List<Long>      mLike;
    private LayoutInflater  mInflater;

    public DetailLikeAdapter(Activity context, List<Long> like) {
        mContext  = context;
        mLike     = like;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLike.size();
    }

    @Override
    public Object getItem(int position) {
        return mLike.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.feeds_like_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Long userID = mLike.get(position);
        AvatarLoader.load(userID, mContext, holder.vAvatar);
        // The tag is rewritten on every bind, so a recycled view opens the current liker and not
        // the one it showed before.
        holder.vAvatar.setTag(userID);
        holder.vAvatar.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the liker id that getView stored on the clicked avatar.
        JumpUtil.goGuestFeeds(mContext, (Long) v.getTag());
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
