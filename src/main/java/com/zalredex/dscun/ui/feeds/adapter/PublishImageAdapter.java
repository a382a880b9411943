/*
 * Builds each cell from a Uri list. getView inflates or recycles a row, forces the frame to the
 * width and height given at construction, then chooses between the built-in add icon and a Picasso
 * load of the photo. Picasso resizes to exactly the cell size and center-crops, so the decoded
 * bitmap matches the cell rather than the full photo. The same placeholder is shown while loading
 * and on error. Cells keep no state outside the holder, and each bind fully resets a recycled
 * view.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.zalredex.dscun.R;
import com.zalredex.dscun.util.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 发布页的图片列表适配器: the picked photos at a fixed cell size; a null item is the "add photo"
 * cell. The list is held by reference, so the caller changes it and then notifies the adapter.
 */
public class PublishImageAdapter extends BaseAdapter {

    private Context                 mContext;
    private List<Uri>               mUri;       //本地图片Uri，null为添加
    private LayoutInflater          mInflater;
    /**
     * Cell size in pixels, used for both the frame layout and the Picasso resize; for example, 200
     * by 200 crops every photo to a 200×200 square.
     */
    private int                     mItemHeight, mItemWidth;

    public PublishImageAdapter(Context context, List<Uri> uri, int itemWidth, int itemHeight) {
        mContext    = context;
        mUri        = uri;
        mItemHeight = itemHeight;
        mItemWidth  = itemWidth;
        mInflater   = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.publish_image_adapter, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // The size is set on every bind, so recycled and new cells end up the same size.
        // setLayoutParams asks for a relayout, which changing the fields of lp alone does not.
        ViewGroup.LayoutParams lp = viewHolder.vFrame.getLayoutParams();
        lp.height = mItemHeight;
        lp.width  = mItemWidth;
        viewHolder.vFrame.setLayoutParams(lp);

        Uri image = mUri.get(position);
        if (image == null) {
            // A recycled cell may still be loading a photo, which would replace the add icon.
            Picasso.with(mContext).cancelRequest(viewHolder.vImage);
            viewHolder.vImage.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // Loading into an ImageView replaces any earlier Picasso request on that view, so a
            // recycled cell does not end up showing a stale photo.
            Picasso.with(mContext).load(image)
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.image_place_holder)
                    .resize(mItemWidth, mItemHeight).centerCrop().into(viewHolder.vImage);
        }

        return convertView;
    }


    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.frame)
        RelativeLayout vFrame;
        @Bind(R.id.image)
        ImageView vImage;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
