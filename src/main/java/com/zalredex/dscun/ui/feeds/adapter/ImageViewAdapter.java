/*
 * Pages full images in a ViewPager. The constructor builds one page view per image up front, and
 * instantiateItem and destroyItem add and remove those same stored views. Images come from URIs
 * loaded without network access, from URL strings, or from drawable resource ids. For URIs and
 * URLs, a PhotoViewAttacher is attached once the image loads and routes taps and long presses back
 * to this adapter, which forwards them to the optional ImageListener. removeView drops a page by
 * detaching the adapter and attaching it again, so the pager rebuilds its pages.
 */
package com.zalredex.dscun.ui.feeds.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalredex.dscun.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewAdapter extends PagerAdapter
        implements PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener {

    private LayoutInflater mInflater;
    private List<View> mViews;
    private Context mContext;
    /**
     * May be null. onPhotoTap and onLongClick check it before calling.
     */
    private ImageListener mListener;

    public ImageViewAdapter(Context context, List<Uri> uris, ImageListener ls) {
        this(context, ls);
        for (int i = 0; i < uris.size(); i++) {
            // Inflated without a parent, because the pager adds the view itself in
            // instantiateItem.
            View view = mInflater.inflate(R.layout.feeds_image_adapter, null);

            final ImageView image = (ImageView) view.findViewById(R.id.image);
            // NetworkPolicy.OFFLINE keeps Picasso off the network, so a URI loads only from a
            // local source or its cache. Otherwise onError runs and the page stays empty.
            Picasso.with(mContext).load(uris.get(i)).networkPolicy(NetworkPolicy.OFFLINE).fit().centerInside().
                    into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The attacher is created only after a successful load, so a failed
                            // image gets no tap or long-press handling.
                            PhotoViewAttacher attacher = new PhotoViewAttacher(image);
                            attacher.setOnPhotoTapListener(ImageViewAdapter.this);
                            attacher.setOnLongClickListener(ImageViewAdapter.this);
                        }

                        @Override
                        public void onError() {
                        }
                    });
            // Index i equals the current size here, so this appends and keeps mViews in source
            // order.
            mViews.add(i, view);
        }
    }

    public ImageViewAdapter(Context context, String[] url, ImageListener ls) {
        this(context, ls);
        for (int i = 0; i < url.length; i++) {
            View view = mInflater.inflate(R.layout.feeds_image_adapter, null);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            Picasso.with(mContext).load(url[i]).fit().centerInside().
                    into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            PhotoViewAttacher attacher = new PhotoViewAttacher(image);
                            attacher.setOnPhotoTapListener(ImageViewAdapter.this);
                            attacher.setOnLongClickListener(ImageViewAdapter.this);
                        }

                        @Override
                        public void onError() {
                        }
                    });
            mViews.add(i, view);
        }
    }

    public ImageViewAdapter(Context context, Integer[] drawable) {
        // The cast selects the (Context, ImageListener) constructor. Drawable pages get no
        // listener and no PhotoViewAttacher.
        this(context, (ImageListener) null);

        for (int i = 0; i < drawable.length; i++) {
            View view = mInflater.inflate(R.layout.feeds_image_adapter, null);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            // centerCrop fills the page and trims the edges, whereas the other sources use
            // centerInside and show the whole image.
            Picasso.with(mContext).load(drawable[i]).fit().centerCrop().into(image);
            mViews.add(i, view);
        }
    }

    public ImageViewAdapter(Context context, ImageListener ls) {
        mContext = context;
        mViews = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mListener = ls;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key is the page view itself, since instantiateItem returns the view.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // A view still in the list reports its current index. A view no longer in the list maps to
        // POSITION_NONE, so the pager drops that page.
        int index = mViews.indexOf(object);
        if (index == -1) {
            index = POSITION_NONE;
        }
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view is reused each time its page is shown. It must have no parent at that
        // point, or addView fails, so destroyItem must have removed it first.
        container.addView(mViews.get(position));
        return (mViews.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    public int removeView(ViewPager vp, int position) {
        // Clearing the adapter first makes the pager drop its current pages before the list
        // shrinks, and setting it again rebuilds them from the shorter list. For example, removing
        // position 1 of 3 pages moves the former page 2 to index 1. The given position is returned
        // unchanged.
        vp.setAdapter(null);
        mViews.remove(position);
        vp.setAdapter(this);

        return position;
    }


    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (mListener != null) {
            mListener.onSingleClick();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press counts as handled only when a listener exists to receive it.
        boolean isLongClick = false;
        if (mListener != null) {
            mListener.onLongClick();
            isLongClick = true;
        }
        return isLongClick;
    }

    public interface ImageListener {
        public void onSingleClick();

        public void onLongClick();
    }
}
