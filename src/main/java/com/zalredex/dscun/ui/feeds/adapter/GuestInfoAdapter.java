/*
 * Shows GuestInfo entries as key/value rows of up to three kinds. getItemViewType passes each
 * entry's type to the list, so a row is only recycled for an entry of the same kind. getView
 * inflates either a one-line or two-line layout with a ViewHolder, or a blank layout with no
 * holder, and keeps the holder in the row's tag. Rows that have a holder then get the entry's key
 * and value.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.feeds.GuestInfo;
import com.zalredex.dscun.util.BaseViewHolder;

import java.util.List;

public class GuestInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<GuestInfo> mGuestInfo;

    public GuestInfoAdapter(Context context, List<GuestInfo> guestInfo) {
        mGuestInfo = guestInfo;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGuestInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return mGuestInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // The list expects every getItemViewType result to lie in 0 to 2, so entry types must stay
        // within that range.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        GuestInfo guestInfo = mGuestInfo.get(position);
        return guestInfo.getType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GuestInfo guestInfo = mGuestInfo.get(i);
        ViewHolder viewHolder = null;
        if (view == null) {
            // 0: one-line row, 1: two-line row, anything else: blank row without holder
            switch (guestInfo.getType()){
                case GuestInfo.TYPE_ONE_LINE:
                    view = mInflater.inflate(R.layout.guest_info_1_line_adapter, viewGroup, false);
                    viewHolder = new ViewHolder(view);
                    break;
                case GuestInfo.TYPE_TWO_LINE:
                    view = mInflater.inflate(R.layout.guest_info_2_line_adapter, viewGroup, false);
                    viewHolder = new ViewHolder(view);
                    break;
                default:
                    view = mInflater.inflate(R.layout.detail_blank_adapter, viewGroup, false);
                    break;
            }
            // Blank rows get a null tag, which later reads back as a null holder and skips the
            // text binding.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Because rows are recycled by view type, a null holder here marks a blank row, which has
        // no key or value views.
        if (viewHolder != null) {
            viewHolder.vKey.setText(guestInfo.getKey());
            viewHolder.vValue.setText(guestInfo.getValue());
        }

        return view;
    }

    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.key)
        TextView vKey;

        @Bind(R.id.value)
        TextView vValue;

        public ViewHolder(View root) {
            super(root);
        }
    }
}
