/*
 * Stand-in for the NetworkImageView of the SDK's private Volley copy (not served by any registry):
 * an ImageView loaded through real Volley's ImageLoader that tells a listener when a bitmap has
 * been set or the load failed.
 */
package com.evnotor.ubk.sdk.base.net.volley.toolbox;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class NetworkImageView extends ImageView {

    public interface ImageDownFinishListener extends Response.Listener<Boolean>, Response.ErrorListener {
        void onResponse(Boolean finished);

        void onErrorResponse(VolleyError error);
    }

    private ImageLoader.ImageContainer mImageContainer;
    private ImageDownFinishListener mImageDownFinish;

    public NetworkImageView(Context context) {
        super(context);
    }

    public void setmImageDownFinish(ImageDownFinishListener listener) {
        mImageDownFinish = listener;
    }

    /** Loads at once; must be called on the main thread, as ImageLoader requires. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The first, immediate answer of a pending load carries no bitmap yet.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (mImageDownFinish != null) {
                        mImageDownFinish.onResponse(true);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mImageDownFinish != null) {
                    mImageDownFinish.onErrorResponse(error);
                }
            }
        });
    }
}
