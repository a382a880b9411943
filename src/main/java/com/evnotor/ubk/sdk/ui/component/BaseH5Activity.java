/*
 * A full‑window WebView activity that loads a fixed recommendation page from the configured host,
 * with device and app parameters appended to its query. onCreate creates the WebView and reads the
 * AdRequest from the intent. It then configures settings and a UBKH5JsBridge exposed to page
 * script as "UBKJSObj", and loads the URL. Links to the host's own pages stay in the WebView,
 * while other links go to an outside app. Back steps through WebView history before leaving, and
 * onDestroy detaches the clients and destroys the WebView.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.core.AdContext;

public class BaseH5Activity extends Activity implements View.OnClickListener {
	private WebView mWebView = null;
	private String mUrl = null;
	private AdRequest mAdReq = null;
	private AdContext mAdContext = null;
	private static String TAG = "BaseH5Activity";

	private String appendUrlTail(String baseUrl) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		if (baseUrl.indexOf("?") < 0) {
			sb.append("?");
		} else {
			sb.append("&");
		}
		sb.append(getRequrlOfSignTail());
		return sb.toString();
	}

	/**
	 * Builds a query from the device id, app id, channel, SDK and app versions, the fixed os_type
	 * 1 and ad_type 4, the current time in milliseconds and the screen value. mAdContext must be
	 * set before this runs, which onCreate does first.
	 */
	private String getRequrlOfSignTail() {
		StringBuffer sb = new StringBuffer();
		sb.append("devid=").append(mAdContext.getDeviceId()).append("&appid=")
				.append(mAdContext.getAppInfo().getAppid())
				.append("&channel=")
				.append(mAdContext.getAppInfo().getChannel())
				.append("&sdk_ver=")
				.append(mAdContext.getAppInfo().getSdk_ver())
				.append("&app_ver=")
				.append(mAdContext.getAppInfo().getApp_ver())
				.append("&os_type=").append(1).append("&ad_type=").append(4)
				.append("&timestamp=")
				.append(String.valueOf(System.currentTimeMillis()))
				.append("&screen=")
				.append(mAdContext.getDevInfo().getScreen()).append("&sign=")
				.append("");

		return sb.toString();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdReq = intent.getParcelableExtra("AdReq");
			// The page path is fixed; only the AdRequest comes from the intent. Without an intent,
			// mUrl stays null.
			mUrl = ServerConfig.releaseHost + "/ubk/recommend/tujian.html";
			mUrl = appendUrlTail(mUrl);
		}
	}

	/**
	 * Needs mWebView and mAdReq set first, because the bridge captures mAdReq when it is
	 * constructed.
	 */
	protected void configWebSettings() {
		Logger.debug(TAG, "configWebSettings");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
		// 启用地理定位
		mWebView.getSettings().setGeolocationEnabled(true);
		// Geolocation, app cache and database each get their own app‑private directory under the
		// application context.
		mWebView.getSettings().setGeolocationDatabasePath(
				this.getApplicationContext().getDir("geocache",
						Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCachePath(
				this.getApplicationContext()
						.getDir("appcache", Context.MODE_PRIVATE).getPath());
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(
				this.getApplicationContext().getDir("dbcache", 0).getPath());
		mWebView.getSettings().setTextSize(
				android.webkit.WebSettings.TextSize.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge receives this activity, so page script can finish it through the bridge's
		// close().
		mWebView.addJavascriptInterface(new UBKH5JsBridge(mAdContext, this,
				mAdReq), "UBKJSObj");
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the ad server's own pages load here, where the bridge is exposed; links to
				// other sites open outside.
				if (Uri.parse(ServerConfig.releaseHost).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					// If no app can handle the link, this is only logged and the page stays as it
					// is.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Logger.debug(TAG, "no app for " + url);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdContext = AdContext.getInstance(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		mWebView = new WebView(this);
		setContentView(mWebView);
		parseIntent();
		configWebSettings();
		Logger.debug(TAG, "loadUrl " + mUrl);
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		// Clients are cleared and child views removed before destroy(), and the WebView is
		// destroyed before the activity's own teardown.
		mWebView.setVisibility(View.GONE);
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
		Logger.debug(TAG, "H5 onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history. Only at its first page does the key
		// reach the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
