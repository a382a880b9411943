/*
 * Supplies fixed-size image cells for a list or grid, in one of two modes chosen by which list was
 * passed in. A non-null local Uri list wins over the remote URL list for count, item lookup and
 * image loading. Each cell is inflated once, its holder stored as the view tag, and reused on
 * recycling. Images load through Picasso, cropped to the cell size. Only in remote mode does
 * tapping a cell's button pass the whole URL list and the tapped index to
 * JumpUtil.goFeedsImageView.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.BaseViewHolder;
import com.zalredex.dscun.util.JumpUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 摘要中的图片列表适配器
 */
public class SummaryImageAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity                mContext;
    private List<Uri>               mUri;       //本地图片Uri
    private List<String>            mUrl;       //远程图片Url
    private LayoutInflater          mInflater;
    private int                     mItemHeight, mItemWidth;

    public SummaryImageAdapter(Activity context, List<Uri> uri, List<String> url, int itemWidth, int itemHeight) {
        mContext    = context;
        mUri        = uri;
        mUrl        = url;
        mItemHeight = itemHeight;
        mItemWidth  = itemWidth;
        mInflater   = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Count follows the same rule as getView: three Uris give 3 even if a URL list is also
        // passed; the URL list is read only when the Uri list is null.
        return mUri != null ? mUri.size() : mUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return mUri != null ? mUri.get(position) : mUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.summary_image_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // The size is written on every call, not only on inflation, so a recycled cell always
        // takes this adapter's fixed width and height.
        ViewGroup.LayoutParams lp = viewHolder.vFrame.getLayoutParams();
        lp.height = mItemHeight;
        lp.width  = mItemWidth;
        viewHolder.vFrame.setLayoutParams(lp);

        // Both branches share the placeholder for loading and for errors, and resize then
        // centerCrop so the bitmap fills the cell exactly; local mode wires no click on the
        // button.
        if (mUri != null) {
            Uri image = mUri.get(position);
            Picasso.with(mContext).load(image)
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.image_place_holder)
                    .resize(mItemWidth, mItemHeight).centerCrop().into(viewHolder.vImage);
        }
        else {
            String image = mUrl.get(position);
            Picasso.with(mContext).load(image)
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.image_place_holder)
                    .resize(mItemWidth, mItemHeight).centerCrop().into(viewHolder.vImage);

            // The position is stored as a boxed Integer tag, so one shared listener, this adapter,
            // can tell which cell was tapped; recycled cells get their tag overwritten here.
            viewHolder.vButton.setTag(position);
            viewHolder.vButton.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in getView; for a tap on the third cell this is 2, the index
        // into mUrl passed on.
        int position = (int) view.getTag();
        JumpUtil.goFeedsImageView(mContext, mUrl, position);
    }


    public class ViewHolder extends BaseViewHolder {
        @Bind(R.id.frame)
        RelativeLayout vFrame;
        @Bind(R.id.image)
        ImageView vImage;
        @Bind(R.id.button)
        Button vButton;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
