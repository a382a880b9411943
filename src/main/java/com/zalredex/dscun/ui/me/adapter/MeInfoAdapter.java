/*
 * Renders a list of MeInfo entries as rows. Each row has a title with an optional icon on its
 * right, an optional numbered red dot, and either an arrow or a value text on the right. getView
 * reuses each row's ViewHolder through the view tag and then reapplies every part from the MeInfo
 * at that position. The entry's red-dot type and right-widget type choose which views are shown.
 */
package com.zalredex.dscun.ui.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.me.MeInfo;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.Util;

import java.util.List;

public class MeInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MeInfo> mItem;

    public MeInfoAdapter(Context mContext, List<MeInfo> mItem) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mItem = mItem;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MeInfo info = mItem.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.me_info_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //title
        holder.vTitle.setText(info.getTitle());

        // A title resource of 0 means no icon. The else branch clears the drawable so that a
        // recycled row does not keep the icon of the entry it showed before.
        if (info.getTitleRes() != 0) {
            Drawable drawable = mContext.getResources().getDrawable(info.getTitleRes());
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.vTitle.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.vTitle.setCompoundDrawables(null, null, null, null);
        }

        //red dot: 0 = none, 1 = with number
        switch (info.getRedDotType()) {
            case MeInfo.RED_DOT_NULL :
                // INVISIBLE, unlike GONE, keeps the badge's space in the row layout.
                holder.vRedDotNum.setVisibility(View.INVISIBLE);
                break;
            case MeInfo.RED_DOT_NUMBER :
                Util.setRedDot(holder.vRedDotNum, info.getRedDotNumber());
                break;
        }

        //right widget: 0 = arrow, 1 = value
        switch (info.getRwType()) {
            // A write row shows only the arrow and a read row shows only the value text. Each case
            // sets both views, so a recycled row starts from a known state.
            case MeInfo.INFO_RW_WRITE :
                holder.vArrow.setVisibility(View.VISIBLE);
                holder.vValue.setVisibility(View.GONE);
                break;
            case MeInfo.INFO_RW_READ:
                holder.vArrow.setVisibility(View.GONE);
                holder.vValue.setVisibility(View.VISIBLE);
                holder.vValue.setText(info.getValue());
                break;
        }

        return convertView;
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.title)
        TextView vTitle;
        @Bind(R.id.red_dot_number)
        TextView vRedDotNum;
        @Bind(R.id.arrow)
        ImageView vArrow;
        @Bind(R.id.value)
        TextView vValue;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
