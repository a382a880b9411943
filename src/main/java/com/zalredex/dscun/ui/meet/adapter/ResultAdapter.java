/*
 * Fills a ListView with one row per Result, recycling row views through a ViewHolder kept in each
 * view's tag. getView writes the row's avatar, its name and the value of getRight() into the chat
 * button's tag. The adapter itself is the click listener for every chat button. onClick reads that
 * tag back and passes it to the ChatClickListener given at construction.
 */
package com.zalredex.dscun.ui.meet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.meet.Result;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One row per match of the meeting: the matched user's avatar and name, and a chat button that
 * hands the user's id to the listener.
 */
public class ResultAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives the value of getRight() from the Result of the row whose chat button was tapped.
     */
    public interface ChatClickListener {
        void onChat(Long userID);
    }

    private Context mContext;
    private List<Result> mResults;
    private ChatClickListener mListener;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show once the
     * ListView redraws. The listener must not be null, because onClick calls it without a check.
     */
    public ResultAdapter(Context context, List<Result> results, ChatClickListener listener) {
        mContext = context;
        mResults = results;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so an id names a different Result once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its holder, so each field, including the button's tag, must be
        // rewritten below for the current position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.result_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Result result = mResults.get(position);
        AvatarLoader.load(result.getRight(), mContext, viewHolder.vAvatar);
        viewHolder.vName.setText(result.getName());
        // The id rides on the button, so the shared listener knows which match was tapped.
        viewHolder.vChat.setTag(result.getRight());
        viewHolder.vChat.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // This cast holds only because getView always stores a Long from getRight() in the
        // button's tag.
        mListener.onChat((Long) v.getTag());
    }

    static class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar) CircleImageView vAvatar;
        @Bind(R.id.name) TextView vName;
        @Bind(R.id.chat) Button vChat;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
