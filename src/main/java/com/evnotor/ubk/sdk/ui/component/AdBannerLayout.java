/*
 * A frame that holds two network images, a banner and a close button pinned to its top right
 * corner, and passes their clicks to one listener. Callers set the image loader, the ad info and
 * an optional banner size, then call refresh(), which starts the banner download and rebuilds the
 * children. When the banner image arrives, onResponse requests the close image and makes the frame
 * visible. When it fails, the AdBannerLayoutListener gets false. recyle() hides the frame and
 * drops its children.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.ScreenUtil;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.base.net.volley.toolbox.NetworkImageView;
import com.evnotor.ubk.sdk.base.net.volley.toolbox.NetworkImageView.ImageDownFinishListener;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;

/**
 * 单纯用来显示banner和关闭按钮的类
 */
public class AdBannerLayout extends FrameLayout implements View.OnClickListener,
		ImageDownFinishListener {
	/**
	 * View ids set on the banner and close images in refresh(). Click handlers here and in
	 * AdScreenActivity tell the two images apart by these values.
	 */
	public final static int BannerId = 10;
	public final static int CloseId = 11;
	private Context mContext = null;
	private NetworkImageView mBanner = null;
	private NetworkImageView mCloseBtn = null;
	private AdInfoBean mAdInfo = null;
	private ImageLoader mImageLoader = null;

	private OnClickListener mListener = null;
	private AdBannerLayoutListener mAdBannerListener;
	/**
	 * Banner size in pixels or a LayoutParams constant. 0 means unset and becomes WRAP_CONTENT in
	 * refresh().
	 */
	private int mImgWidth;
	private int mImgHeight;

	public AdBannerLayout(Context context) {
		super(context);
		init(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both image views are made once here and reused; refresh() only reconfigures them and adds
	 * them again.
	 */
	private void init(Context context) {
		mContext = context;
		mBanner = new NetworkImageView(mContext);
		mCloseBtn = new NetworkImageView(mContext);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void hidden() {
		this.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both ids reach the same forwarding below, so telling banner from close is left to the
		// listener.
		if (v.getId() == BannerId) {

		} else if (v.getId() == CloseId) {
		}
		if (mListener != null) {
			mListener.onClick(v);
		}
	}

	/**
	 * Reached when the banner image fails to load, because refresh() registers this layout as the
	 * banner's download listener.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.error("AdBannerLayout", "AdBannerLayout --> load image fail");
		if (mAdBannerListener != null) {
			mAdBannerListener.callBack(false);
		}
	}

	/**
	 * The banner image has arrived. Only now is the close image requested from the configured host
	 * and the frame shown.
	 */
	@Override
	public void onResponse(Boolean arg0) {
		mCloseBtn.setImageUrl(
				ServerConfig.releaseHost + ServerConfig.closeImagePath,
				mImageLoader);
		show();
	}

	public void recyle() {
		hidden();
		removeAllViews();
	}

	/**
	 * Needs setAdInfoBean and setImageLoader first; with mAdInfo null the next line throws a
	 * NullPointerException.
	 */
	public void refresh() {
		mBanner.setmImageDownFinish(this);
		mBanner.setImageUrl(mAdInfo.getAd_url(), mImageLoader);
		// 未设置的宽高按包裹内容处理
		int width = mImgWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
				: mImgWidth;
		// For example, width 0 and height 300 give WRAP_CONTENT by 300 px. MATCH_PARENT (-1) is
		// nonzero, so it passes straight through.
		int height = mImgHeight != 0 ? mImgHeight
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
				width, height);
		bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mBanner.setLayoutParams(bannerLayoutParams);
		mBanner.setOnClickListener(this);
		mBanner.setId(BannerId);
		mBanner.setScaleType(ImageView.ScaleType.FIT_XY);

		mCloseBtn.setOnClickListener(this);
		mCloseBtn.setId(CloseId);
		// The close button is a fixed 36dp square, converted to pixels for the current screen
		// density.
		FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
				ScreenUtil.dipToPx(mContext, 36),
				ScreenUtil.dipToPx(mContext, 36));
		closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		mCloseBtn.setLayoutParams(closeLayoutParams);
		// Old children are removed first, so repeated refresh() calls never add a view that
		// already has this parent, which addView would reject with an exception.
		removeAllViews();
		addView(mBanner);
		addView(mCloseBtn);
	}

	public void setAdInfoBean(AdInfoBean adInfo) {
		mAdInfo = adInfo;
	}

	public void setImageLoader(ImageLoader loader) {
		mImageLoader = loader;
	}

	/**
	 * Only stores the banner size for the next refresh(); the layout's own params stay unchanged.
	 */
	public void setLayoutParams(int width, int height) {
		mImgWidth = width;
		mImgHeight = height;
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setmAdBannerListener(AdBannerLayoutListener mAdBannerListener) {
		this.mAdBannerListener = mAdBannerListener;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public interface AdBannerLayoutListener {
		public void callBack(Boolean flag);
	}
}
