/*
 * Methods exposed to page script by BaseH5Activity. They let the page check install and download
 * state, network type and screen metrics, report a presentation, open an app, start a download and
 * close the activity. All of them work from the AdContext, activity and AdRequest given at
 * construction. The optional JSListener is told when the page reports its presentation.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.AdEventReporter;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PackageUtil;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.advert.AdConst;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;

public class UBKH5JsBridge {
	private static final String TAG = "UBKH5JsBridge";
	private AdContext mAdContext;
	private Activity mActivity;
	private JSListener mListener;
	private AdRequest mAdReq;

	public UBKH5JsBridge(AdContext adContext, Activity activity,
			AdRequest adReq) {
		mAdContext = adContext;
		mActivity = activity;
		mAdReq = adReq;
	}

	/**
	 * 推荐位，一键应用下载
	 */
	@JavascriptInterface
	public void callToDownload(int adid, int toApp, String title, String dUrl, String confirm) {
		// The ad type is fixed at 4, the same value BaseH5Activity puts in the page URL.
		AdInfoBean adInfo = new AdInfoBean(toApp, adid, 4, title, dUrl, confirm);
		Logger.debug(TAG, "callToDownload adInfo=" + adInfo); 
		// An installed app is launched and nothing else happens. Otherwise a download is requested
		// under the page's ad tag.
		if (PackageUtil.launchApp(mAdContext.getAppContext(),
				adInfo.getPkg_name())) {
		} else {
			Toast.makeText(mActivity, "下载中...", Toast.LENGTH_SHORT).show();
			AdContext.getInstance(mActivity.getApplicationContext())
					.reqDownload(adInfo, mAdReq.getAdTag());
		}
	}

	/**
	 * 推荐位，一键应用下载
	 * 
	 * @param pkgName
	 */
	@JavascriptInterface
	public void callToDownload(int adid, int toApp, String title, String dUrl,
			String confirm, String pkgName) {
		// Same flow as the five‑argument form, but pkgName, not title, is passed as the
		// AdInfoBean's fourth argument.
		AdInfoBean adInfo = new AdInfoBean(toApp, adid,
				4, pkgName, dUrl, confirm);
		Logger.debug(TAG, "callToDownload adInfo=" + adInfo);
		if (PackageUtil.launchApp(mAdContext.getAppContext(),
				adInfo.getPkg_name())) {
		} else {
			Toast.makeText(mActivity, "下载中...", Toast.LENGTH_SHORT).show();
			AdContext.getInstance(mActivity.getApplicationContext())
					.reqDownload(adInfo, mAdReq.getAdTag());
		}
	}

	@JavascriptInterface
	public void callToFinished() {
	}

	/**
	 * H5出现，上报计费点击和展现数据
	 * 
	 * @param adid
	 * @param to_appid
	 */
	@JavascriptInterface
	public void callToPresent(int adid, int to_appid) {
		Logger.debug(TAG, "callToPresent adid=" + adid + " to_appid="
				+ to_appid + " adTag=" + mAdReq.getAdTag());
		// Reported as a click event with the present sub type and ad type 4, with the host app's
		// own id first and the target app id after it.
		AdEventReporter.reportEvent(mActivity,
				PackageUtil.getAppId(mActivity), to_appid, AdConst.EventType.EVENT_CLICK,
				AdConst.EventSubType.EVENT_PRESENT, adid,
				4, mAdReq.getAdTag());

		if (mListener != null) {
			mListener.onLoadFinished();
		}
	}

	/**
	 * H5告知关闭
	 */
	@JavascriptInterface
	public void close() {
		// Finishes whichever activity was given at construction.
		mActivity.finish();
	}

	/**
	 * 根据包名查询安装状态
	 * @param pkgName
	 */
	@JavascriptInterface
	public int getDownloadStatus(String pkgName) {
		// 0 is returned when AdContext has no package manager.
		int status = 0;
		if (mAdContext.getPkgManager() != null) {
			status = mAdContext.getPkgManager().getDownloadStatus(pkgName);
			Logger.debug(TAG, "getDownloadStatus status=" + status);
		}
		return status;
	}

	/**
	 * 返回当前手机网络状态
	 */
	@JavascriptInterface
	public int getNetStatus() {
		int status = NetworkUtils.getNetworkType(mActivity);
		Logger.debug(TAG, "getNetStatus status=" + status);
		return status;
	}

	@JavascriptInterface
	public String getScreenMetrics() {
		// The format is height*width*density*densityDpi, for example "1920*1080*3.0*480".
		String px = String
				.valueOf(mActivity.getResources().getDisplayMetrics().heightPixels)
				+ "*"
				+ String.valueOf(mActivity.getResources().getDisplayMetrics().widthPixels)
				+ "*"
				+ String.valueOf(mActivity.getResources().getDisplayMetrics().density)
				+ "*"
				+ String.valueOf(mActivity.getResources().getDisplayMetrics().densityDpi);

		return px;
	}

	/**
	 * 返回程序是否安装过
	 * 
	 * @param pkgName
	 */
	@JavascriptInterface
	public boolean isInstallPackage(String pkgName) {
		boolean found = PackageUtil.isPackageInstalled(
				mAdContext.getAppContext(), pkgName);
		Logger.debug(TAG, "isInstallPackage pkgName=" + pkgName + " found="
				+ found);
		return found;
	}

	/**
	 * 运行程序
	 * 
	 * @param pkgName
	 */
	@JavascriptInterface
	public boolean openApp(String pkgName) {
		return PackageUtil
				.launchApp(mAdContext.getAppContext(), pkgName);
	}

	/**
	 * Optional; without a listener, callToPresent only reports the event.
	 */
	public void setListner(JSListener mListener) {
		this.mListener = mListener;
	}

	public interface JSListener {
		void onLoadFinished();
	}
}
