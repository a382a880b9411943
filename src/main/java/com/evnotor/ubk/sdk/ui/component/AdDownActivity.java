/*
 * An untitled activity that acts on a tapped ad without showing it. It reads the request and ad
 * info from its intent, reports the click, then opens the app if it is installed or else starts a
 * download. When the ad's prompt type is 1 and the device is not on Wi‑Fi, a confirm dialog
 * decides first, and either choice finishes the activity. Each path through onResume ends in
 * finish().
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.AdEventReporter;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PackageUtil;
import com.evnotor.ubk.sdk.util.RecommendPrefs;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;

/**
 * 强制检查好在否则拉起的弹框,当用户选择下载时,request完广告引擎需要stop该Activity
 */

public class AdDownActivity extends Activity {
	private static final String TAG = "AdDownActivity";
	AdRequest mAdReq;
	AdInfoBean mAdInfo;
	protected AdContext mAdContext = null;

	/**
	 * The keys "AdReq" and "AdInfo" must match what the caller put in the intent. A missing extra
	 * leaves its field null, and onResume then finishes.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdReq = intent.getParcelableExtra("AdReq");
			mAdInfo = (AdInfoBean) intent
					.getSerializableExtra("AdInfo");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		mAdContext = AdContext.getInstance(getApplicationContext());
		parseIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		// This check sits in onResume, so an incomplete intent ends the activity before any event
		// is reported.
		if (mAdInfo == null || mAdReq == null) {
			finish();
			return;
		}

		/**
		 * 上报点击
		 */
		AdEventReporter.reportEvent(AdDownActivity.this,
				PackageUtil.getAppId(AdDownActivity.this),
				mAdInfo.getAppid(), 1, 1, mAdInfo.getAd_id(),
				mAdInfo.getAd_type(), mAdReq.getAdTag());

		// A true result means the app is installed and was started, so no download is needed.
		if (PackageUtil.launchApp(mAdContext.getAppContext(),
				mAdInfo.getPkg_name())) {
			finish();
		} else {
			// Prompt type 1 off Wi‑Fi asks the user first. Any other prompt type, or a Wi‑Fi
			// connection, downloads at once.
			if (mAdInfo.getShowInfo().getPrompt_type() == 1
					&& !NetworkUtils.isWifi(AdDownActivity.this)) {
				RecommendPrefs.showDownloadConfirm(AdDownActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(AdDownActivity.this, "下载中...",
										Toast.LENGTH_SHORT).show();
								mAdContext.reqDownload(mAdInfo,
										mAdReq.getAdTag());
								finish();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			} else {
				Toast.makeText(AdDownActivity.this, "下载中...", Toast.LENGTH_SHORT)
						.show();
				mAdContext.reqDownload(mAdInfo, mAdReq.getAdTag());
				finish();
			}
		}

	}
}
