/*
 * Lists news entries in a ListView, with one recycled row per entry. getView reuses a row's
 * ViewHolder from its tag or inflates a new row. updateView then refills the avatar, name and sex
 * icon, shows the like icon or text for the news type, and sets a formatted time.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.News;
import com.zalredex.dscun.service.AvatarLoader;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<News> mNews;

    private Context mContext;

    public NewsAdapter(Context context, List<News> news) {
        mContext = context;
        mNews = news;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mNews.size();
    }

    @Override
    public Object getItem(int i) {
        return mNews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available. Otherwise the holder comes back from the
        // tag set on inflation.
        if (view == null) {
            view = mInflater.inflate(R.layout.feeds_news_adapter, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        News news = mNews.get(i);
        updateView(viewHolder, news);

        return view;
    }

    private void updateView(ViewHolder viewHolder, News news) {
        AvatarLoader
                .load(news.getUserID(), mContext, viewHolder.vAvatar);
        viewHolder.vName.setText(news.getName());
        // Only the exact string "male" picks the male icon. Any other value picks the female icon.
        if (news.getSex().equals("male")) {
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_male1));
        } else {
            viewHolder.vSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_female1));
        }

        // 0: new post, 1: like, 2: comment
        switch (news.getType()) {
            // Each case sets the visibility of both vLike and vText, because a recycled row keeps
            // the state of the entry it last showed. INVISIBLE keeps the hidden view's space, so
            // the row's layout stays the same across types.
            case News.TYPE_FEEDS:
                viewHolder.vLike.setVisibility(View.INVISIBLE);
                viewHolder.vText.setVisibility(View.VISIBLE);
                viewHolder.vText.setText("发布了新的动态");
                break;
            // Like rows show only the icon. vText keeps its old text but is hidden.
            case News.TYPE_LIKE:
                viewHolder.vLike.setVisibility(View.VISIBLE);
                viewHolder.vText.setVisibility(View.INVISIBLE);
                break;
            // Comment rows show the comment text in place of the fixed message used for new posts.
            case News.TYPE_COMMENT:
                viewHolder.vLike.setVisibility(View.INVISIBLE);
                viewHolder.vText.setVisibility(View.VISIBLE);
                viewHolder.vText.setText(news.getComment());
                break;
        }

        // A type outside the three cases matches nothing, so vLike and vText stay as the recycled
        // row last had them. The time goes through DateUtil.getDate before getPSDate formats it,
        // whereas CommentAdapter passes its time to getPSDate directly.
        String pDate = DateUtil.getPSDate(DateUtil.getDate(news.getTime()), true);
        viewHolder.vTime.setText(pDate);
    }


    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.avatar)
        CircleImageView vAvatar;

        @Bind(R.id.name)
        TextView vName;

        @Bind(R.id.sex)
        ImageView vSex;

        @Bind(R.id.like)
        ImageView vLike;

        @Bind(R.id.text)
        TextView vText;

        @Bind(R.id.time)
        TextView vTime;

        public ViewHolder(View root) {
            super(root);
        }
    }
}
