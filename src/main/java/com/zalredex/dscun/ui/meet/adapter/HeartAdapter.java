/*
 * Lists Heart items as rows, each with an avatar, a name and a checkmark shown only when isHeart()
 * is true. Rows are recycled with the view-holder tag pattern. A new row is inflated once and
 * tagged with its holder, and later calls take the holder from the tag. The list is stored as
 * given, not copied, so changes to it show after the owner calls notifyDataSetChanged.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.Heart;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HeartAdapter extends BaseAdapter {
    private Context mContext;
    private List<Heart> mHearts;
    private LayoutInflater mInflater;

    public HeartAdapter(Context context, List<Heart> hearts) {
        mContext = context;
        mHearts = hearts;
        mInflater = LayoutInflater.from(context);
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
        // The row id is the position, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.meet_heart_adatper, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Heart heart = mHearts.get(position);
        // The avatar is loaded by the heart's id into the row's image view.
        AvatarLoader.load(heart.getId(), mContext, viewHolder.vAvatar);
        viewHolder.vName.setText(heart.getName());
        if (heart.isHeart()) {
            viewHolder.vSelector.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.icon_checkmark));
        } else {
            // Clearing is needed because a recycled row may still show the checkmark of the item
            // it held before.
            viewHolder.vSelector.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Its fields are filled by HeartAdapter$ViewHolder$$ViewBinder from the views with the
     * matching ids.
     */
    static class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar) CircleImageView vAvatar;
        @Bind(R.id.name) TextView vName;
        @Bind(R.id.selector) ImageView vSelector;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
