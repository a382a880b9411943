/*
 * Shows a score breakdown in which row i stands for a score of i + 1. Each row shows that many red
 * stars beside the count stored at index i, followed by 人. getView reuses each row's ViewHolder
 * through the view tag, empties the star container, and then rebuilds it with createScoreMark on
 * every call.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.Util;

import java.util.List;

public class LoveScoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> mScores;
    private LayoutInflater mInflater;

    public LoveScoreAdapter(Context mContext, List<Integer> mScores) {
        this.mContext = mContext;
        this.mScores = mScores;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mScores.size();
    }

    @Override
    public Object getItem(int position) {
        return mScores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.love_score_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Integer number = mScores.get(position);
        // The score comes from the position, so the list must be ordered by score starting at one;
        // for example, index 2 holds the count for three stars.
        int score = position + 1;

        // A recycled row's stars are cleared first, so each row is rebuilt with its own count.
        holder.vScore.removeAllViews();
        createScoreMark(holder.vScore, score);

        // String concatenation turns a count of 7 into 7人.
        holder.vNumber.setText(number+"人");

        return convertView;
    }


    /**
     * Adds score star images, each 25 dp square, and gives every star after the first a 10 dp left
     * margin. For example, a score of 3 puts stars at 0, 35 and 70 dp across the container.
     * Nothing is added when the container already has children, so the caller must empty it first,
     * as getView does.
     */
    private void createScoreMark(LinearLayout vScore, int score) {
        if (vScore.getChildCount() <= 0) {
            for (int i = 0; i < score; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_star_red);

                int width = Util.dip2px(mContext, 25);
                int height = Util.dip2px(mContext, 25);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                if (i != 0) {
                    lp.setMargins(Util.dip2px(mContext, 10), 0, 0, 0);
                }
                vScore.addView(imageView, lp);
            }
        }
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.score)
        LinearLayout vScore;
        @Bind(R.id.number)
        TextView vNumber;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
