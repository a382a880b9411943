/*
 * Shows a list of strings, one text row each. getView inflates love_comment_adapter only when
 * there is no view to recycle, keeps the holder in the view's tag and sets the row text from the
 * list on every bind. The list is stored by reference, so the caller must call
 * notifyDataSetChanged after changing it. An empty list shows no rows.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.BaseViewHolder;

import java.util.List;

/**
 * One row per impression written about the user.
 */
public class LoveCommentAdapter extends BaseAdapter {

    private List<String> mComments;
    private LayoutInflater mInflater;

    /**
     * The context is used only to get the inflater and is not kept.
     */
    public LoveCommentAdapter(Context mContext, List<String> mComments) {
        this.mComments = mComments;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.love_comment_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vComment.setText(mComments.get(position));

        return convertView;
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.comment)
        TextView vComment;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
