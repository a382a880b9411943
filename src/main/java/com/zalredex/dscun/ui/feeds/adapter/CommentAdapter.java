/*
 * Lists comments in a ListView, with one recycled row per entry of the given list. getView
 * inflates a row and its ViewHolder once, keeps the holder in the row's tag, then refills the row
 * for the entry at that position: avatar, name, sex or system icon, text and time. The avatar
 * button carries the user id in its tag, so the shared onClick can open that user's feed.
 * setSingleLine only stores a flag, which getView applies to each row it binds afterwards.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.Comment;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.DateUtil;
import com.zalredex.dscun.util.JumpUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;

    private List<Comment> mComment;

    private Activity mContext;

    private boolean mSingleLine;

    public CommentAdapter(Activity context, List<Comment> comment) {
        mContext = context;
        mComment = comment;
        mInflater = LayoutInflater.from(context);

        mSingleLine = false;
    }

    public void setSingleLine(boolean singleLine) {
        this.mSingleLine = singleLine;
    }

    @Override
    public int getCount() {
        return mComment.size();
    }

    @Override
    public Object getItem(int i) {
        return mComment.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available. Otherwise the holder is read back from
        // the tag set on inflation.
        if (view == null) {
            view = mInflater.inflate(R.layout.feeds_comment_adapter, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Comment comment = mComment.get(i);
        AvatarLoader.load(comment.getUserID(), mContext, viewHolder.vAvatar);
        // The adapter is the listener for every avatar button. The user id in the tag tells
        // onClick which user to open.
        viewHolder.vAvatarButton.setOnClickListener(this);
        viewHolder.vAvatarButton.setTag(comment.getUserID());

        viewHolder.vName.setText(comment.getName());
        // Type 0 shows a male or female icon based on sex, and any other type shows the system
        // icon instead.
        if (comment.getType() == 0) {
            // Only the exact string "male" picks the male icon. Any other value, including an
            // empty one, picks the female icon.
            if (comment.getSex().equals("male")) {
                viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_male1));
            } else {
                viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_female1));
            }
        } else {
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_system));
        }
        // Set on every bind, because a recycled row keeps whatever line mode it last had.
        viewHolder.vText.setSingleLine(mSingleLine);
        viewHolder.vText.setText(comment.getText());
        viewHolder.vTime.setText(DateUtil.getPSDate(comment.getTime(), true));

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_bt:
                // The cast to Long relies on getView storing the user id in this tag.
                Long userID = (Long) view.getTag();
                JumpUtil.goGuestFeeds(mContext, userID);
                break;
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;

        @Bind(R.id.avatar_bt)
        CircleImageView vAvatarButton;

        @Bind(R.id.name)
        TextView vName;

        @Bind(R.id.sex)
        ImageView vSex;

        @Bind(R.id.text)
        TextView vText;

        @Bind(R.id.time)
        TextView vTime;

        public ViewHolder(View root) {
            super(root);
        }
    }
}
