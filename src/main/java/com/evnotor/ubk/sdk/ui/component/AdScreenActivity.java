/*
 * An untitled activity that shows one ad as an AdBannerLayout, built from the request and ad info
 * passed in its intent. onCreate reads the intent and builds the layout, sized by request type.
 * The banner's load failure comes back through callBack and closes the activity. onResume reports
 * the presentation once per instance. A banner tap hides the layout, then opens the ad's app or
 * downloads it, after a confirm dialog when needed. The close button, or a finger lift outside the
 * layout, closes it. These closes go through destory(), which recycles the layout before finish().
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.AdEventReporter;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PackageUtil;
import com.evnotor.ubk.sdk.util.RecommendPrefs;
import com.evnotor.ubk.sdk.util.ScreenUtil;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.advert.AdConst;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;

/**
 * 单纯的Activity,用来控制banner 显示/隐藏 或者通过x号关闭告banner
 */

public class AdScreenActivity extends Activity implements View.OnClickListener,
		AdBannerLayout.AdBannerLayoutListener {
	private AdBannerLayout mLayout;

	private static final String TAG = "AdScreenActivity";
	protected AdContext mAdContext = null;
	AdRequest mAdReq;
	AdInfoBean mAdInfo;

	private Rect viewRect = null;
	/**
	 * Guards the present report in onResume; once set, it stays true for the whole life of this
	 * instance.
	 */
	private boolean mPresented = false;

	/**
	 * Only failure acts here. On success the layout shows itself and does not call back.
	 */
	@Override
	public void callBack(Boolean flag) {
		if (!flag) {
			destory();
		}
	}

	/**
	 * On each finger lift, the layout's bounds are rebuilt from its drawing rect shifted by its
	 * screen position. A lift outside those bounds closes the activity, and the event is still
	 * dispatched normally afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && mLayout != null
				&& mAdInfo != null) {
			if (viewRect == null) {
				viewRect = new Rect();
			}
			mLayout.getDrawingRect(viewRect);
			int[] topLeft = new int[2];
			mLayout.getLocationOnScreen(topLeft);
			mLayout.getWidth();
			mLayout.getHeight();
			// For example, a layout at screen (100, 400) with drawing rect 0,0,800,667 yields
			// bounds 100,400,900,1067.
			viewRect.left = topLeft[0];
			viewRect.top = topLeft[1];
			viewRect.right += topLeft[0];
			viewRect.bottom += topLeft[1];
			if (!viewRect.contains((int) ev.getX(), (int) ev.getY())) {
				mLayout.setVisibility(View.GONE);
				Logger.debug(TAG, "touch out of screen finish");
				destory();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called from the layout's callbacks and from the touch check, which all run only once mLayout
	 * exists.
	 */
	final void destory() {
		mLayout.recyle();
		this.finish();
	}

	private void initView() {
		if (mAdInfo == null) {
			finish();
		} else {
			mLayout = new AdBannerLayout(this);
			mLayout.setImageLoader(mAdContext.getmImageLoader());
			mLayout.setAdInfoBean(mAdInfo);
			// MATCH_PARENT (-1) is nonzero, so refresh() keeps it and the banner fills the layout.
			mLayout.setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mLayout.setListener(this);
			mLayout.setmAdBannerListener(this);

			FrameLayout.LayoutParams lParams = null;
			// Type 2 gives a centred box 4/5 of the screen width, with height 5/6 of that width; a
			// 1080 px screen gives 864 by 720. Type 5 gives the full screen. Other types leave
			// lParams null.
			if (mAdReq.getType() == 2) {
				int width = ScreenUtil.getScreenWidth(this) * 4 / 5;
				int height = width * 5 / 6;
				lParams = new FrameLayout.LayoutParams(width, height);
				lParams.gravity = Gravity.CENTER;
			} else if (mAdReq.getType() == 5) {
				lParams = new FrameLayout.LayoutParams(
						ScreenUtil.getScreenWidth(this),
						ScreenUtil.getScreenHeight(this));
			}
			// refresh() starts the banner download before the layout is attached as content.
			mLayout.refresh();
			setContentView(mLayout, lParams);
		}
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdInfo = (AdInfoBean) intent
					.getSerializableExtra("AdInfo");
			mAdReq = intent.getParcelableExtra("AdReq");
		}
		Logger.debug(TAG, "parseIntent AdReq="
				+ (mAdReq != null ? mAdReq.toString() : "null"));
	}

	@Override
	public void onClick(View vIew) {
		// The layout is hidden at once, whichever image was tapped, before the app launch, dialog
		// or download that follows.
		mLayout.hidden();
		if (vIew.getId() == AdBannerLayout.BannerId) {
			if (PackageUtil.launchApp(mAdContext.getAppContext(),
					mAdInfo.getPkg_name())) {
				destory();
			} else {
				if (mAdInfo.getShowInfo().getPrompt_type() == 1
						&& !NetworkUtils.isWifi(AdScreenActivity.this)) {
					RecommendPrefs.showDownloadConfirm(AdScreenActivity.this,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(AdScreenActivity.this,
											"下载中...", Toast.LENGTH_SHORT).show();
									mAdContext.reqDownload(mAdInfo,
											mAdReq.getAdTag());
									destory();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									destory();
								}
							});
				} else {
					Toast.makeText(AdScreenActivity.this, "下载中...",
							Toast.LENGTH_SHORT).show();
					mAdContext.reqDownload(mAdInfo, mAdReq.getAdTag());
					destory();
				}
			}

		} else if (vIew.getId() == AdBannerLayout.CloseId) {
			destory();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		mAdContext = AdContext.getInstance(getApplicationContext());
		parseIntent();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		// finish() does not stop this method; the block below keeps its own mAdInfo check.
		if (mAdReq == null || mAdInfo == null) {
			finish();
		}

		/**
		 * Reports the present (sub type 1) once per show: resuming the same screen is no new
		 * display.
		 */
		if (mAdInfo != null && !mPresented) {
			mPresented = true;
			AdEventReporter.reportEvent(AdScreenActivity.this,
					PackageUtil.getAppId(AdScreenActivity.this),
					mAdInfo.getAppid(), AdConst.EventType.EVENT_CLICK,
					AdConst.EventSubType.EVENT_PRESENT, mAdInfo.getAd_id(),
					mAdInfo.getAd_type(), mAdReq.getAdTag());
		}
	}

}
