/*
 * Shows a list of MyLove.Heart entries as rows, each with a round avatar and a name. getView
 * inflates a row only when none is recycled and keeps its ViewHolder in the row's tag for reuse.
 * It also stores the entry's id in the avatar's tag. The adapter is the one click listener for
 * every avatar, and onClick reads that tag back and passes the id to JumpUtil.goGuestFeeds.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.MyLove;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.JumpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoveHeartAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * The list reference is kept as passed, so the row count and rows follow whatever is in it at
     * each call.
     */
    private List<MyLove.Heart> mHearts;

    public LoveHeartAdapter(Activity mContext, List<MyLove.Heart> mHearts) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mHearts = mHearts;
    }

    @Override
    public int getCount() {
        return mHearts.size();
    }

    @Override
    public Object getItem(int position) {
        return mHearts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so an id follows the slot and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.love_heart_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyLove.Heart heart = mHearts.get(position);

        AvatarLoader.load(heart.getId(), mContext, holder.vAvatar);
        holder.vAvatar.setTag(heart.getId());
        holder.vAvatar.setOnClickListener(this);

        holder.vName.setText(heart.getName());

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Reads back the id getView stored in this avatar's tag, which the cast requires to be a
        // Long.
        Long userID = (Long) v.getTag();
        JumpUtil.goGuestFeeds(mContext, userID);
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;
        @Bind(R.id.name)
        TextView vName;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
