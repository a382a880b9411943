/*
 * Singleton that decides how and when an ad is shown for an AdRequest, and keeps the
 * recommendation list the ad is picked from. showAd chooses between that cached list and a network
 * fetch, based on schedule mode and the poll throttle held in mLastReqTime. A fetch goes through
 * asyncReqGetAppListAndShowAd, which parses and saves the reply and then may call doShowAd.
 * doShowAd routes by request type to a banner, notification, full-screen or H5 display, each
 * moving to the UI thread first when needed. initialize preloads the list from the saved reply so
 * ads exist before the first fetch.
 */
package com.evnotor.ubk.sdk.core.advert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnotor.ubk.sdk.config.ReportConfig;
import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.ActiveFlagUtil;
import com.evnotor.ubk.sdk.util.AdEventReporter;
import com.evnotor.ubk.sdk.util.ApiRequester;
import com.evnotor.ubk.sdk.util.ErrorCodeMapper;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PackageUtil;
import com.evnotor.ubk.sdk.util.PrefsHelper;
import com.evnotor.ubk.sdk.util.RecommendPrefs;
import com.evnotor.ubk.sdk.util.ScreenUtil;
import com.evnotor.ubk.sdk.base.net.IHttpResponse;
import com.evnotor.ubk.sdk.base.net.VolleyQueue;
import com.evnotor.ubk.sdk.base.net.volley.toolbox.LruImageCache;
import com.android.volley.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.IBaseModel;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppAdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppRecommendInfoBean;
import com.evnotor.ubk.sdk.core.bean.BaseResponseHeader;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;
import com.evnotor.ubk.sdk.ui.component.AdDownActivity;
import com.evnotor.ubk.sdk.ui.component.AdScreenActivity;
import com.evnotor.ubk.sdk.ui.component.BaseH5Activity;

import java.util.List;

public class AdvertManager implements IBaseModel {

	public static final String TAG = "AdvertManager";
	/**
	 * Created lazily by getInstance; later calls get the same instance whatever context they pass.
	 */
	private static AdvertManager sInstance = null;
	/** 上一次广告拉取推荐列表的时间, 全局的，主要是防止重复拉取 */
	long mLastReqTime = 0;
	
	/**
	 * Index into the app list read by findAdByType and isAdResExist; nothing in this class moves
	 * it from 0, so only the first app entry's ads are searched.
	 */
	private int mAppIdx = 0;

	private ImageLoader mImageLoader = null;
	private LruImageCache lruImgCache = null;
	
	/**
	 * Recommendation list read by the lookups and refilled from network replies;
	 * parseAppRecommendList locks on this instance while filling it.
	 */
	AppRecommendInfoBean mAppRecommendInfo;
	AdContext mAdContext;
	/**
	 * The one banner currently attached; it is recycled before a new banner replaces the
	 * reference.
	 */
	AdBannerLayout mAdBanner = null;

	/**
	 * Private so that instances come only from getInstance; the image loader uses the shared
	 * Volley queue and the LRU bitmap cache and is handed to every banner.
	 */
	private AdvertManager(AdContext adContext) {
		mAdContext = adContext;
		mAppRecommendInfo = new AppRecommendInfoBean();
		lruImgCache = LruImageCache.getInstance(adContext.getAppContext());
		mImageLoader = new ImageLoader(VolleyQueue.getQueue(), lruImgCache);
	}
	
	/**
	 * 是否联网拉取广告的逻辑
	 * 1、距离上一次拉取广告的大于指定的间隔ReportConfig.pollIntervalMs; 且无广告可以显示
	 * 2、每次申请广告，都联网申请，
	 */
	public void showAd(AdRequest req) {
		if(req != null) {
			AdInfoBean adInfo = isAdResExist(req);
			boolean isResExists = adInfo != null;
			
			String tag = req.getAdTag()!=null?req.getAdTag():"";
			// Every non-null request is reported as a REQUEST event with ad id 0 before a path is
			// chosen, so H5 requests and cache hits are counted too.
			AdEventReporter.reportEvent(mAdContext.getAppContext(), PackageUtil.getAppId(mAdContext.getAppContext()), 0, 
								AdConst.EventType.EVENT_CLICK, AdConst.EventSubType.EVENT_REQUEST, 0, 0, tag);
		    // H5页面立即显示
			if(req.getType() == 4) { //不需要走网络的过程，直接显示
				showAdH5(req);
			}
			// 真实投放广告，联网策略如下：
			else if( isRealMode() ) {
				// Real mode: once the poll interval has passed the list is always refetched and
				// the ad shown from the fresh data, even when a cached match exists; within the
				// interval the cache is used, with a fetch as fallback when nothing matches.
				if( isReqAllowed() ) {
					asyncReqGetAppListAndShowAd(req, true);
				}
				else {
					if(isResExists) {
						doShowAd(req, adInfo);
					}
					else {
						asyncReqGetAppListAndShowAd(req, true);
					}
				}
			}
			// 测试广告，联网策略如下：
			else if(isResExists) {
				// Test mode: the cached ad shows at once, and if the interval allows, the list is
				// refreshed in the background without showing again.
				doShowAd(req, adInfo);
				
				if( isReqAllowed() ) {
					asyncReqGetAppListAndShowAd(req, false);
				}
			}
			else {
				// No cached match in test mode: fetch regardless of the throttle and show once the
				// reply arrives.
				asyncReqGetAppListAndShowAd(req, true);
			}
		}
	}
	
	
	/**
	 * Off the main thread the start is posted to the UI thread; req.getContext() must be an
	 * Activity or the cast throws.
	 */
	private void showAdInjection(final AdRequest req, final AdInfoBean adInfo) {
		if(!ActiveFlagUtil.isMainThread()) {
			Activity act = (Activity)req.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdInjection(req, adInfo);
				}
			});
		}
		else {
			_showAdInjection(req, adInfo);
		}
	}
	
	/**
	 * Starts the full-screen ad activity with the ad and the original request as extras; does
	 * nothing when either is null.
	 */
	final void _showAdInjection(AdRequest req, AdInfoBean adInfo) {
		if(req != null && adInfo != null) {
			Intent intent = new Intent(req.getContext(), AdScreenActivity.class);
			intent.putExtra(AdConst.AdParam.AdInfo, adInfo);
			intent.putExtra(AdConst.AdParam.AdReq, req);
			
			Activity act = (Activity)req.getContext();
			act.startActivity(intent);
		}
	}
	
	private void showAdBanner(final AdRequest req, final AdInfoBean adInfo) {		
		if(!ActiveFlagUtil.isMainThread()) {
			Activity act = (Activity)req.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdBanner(req, adInfo);
				}
			});
		}
		else {
			_showAdBanner(req, adInfo);
		}
	}
	
	final void _showAdBanner(final AdRequest req, final AdInfoBean bean) {
		final Activity act = req.getContext();
		if(mAdBanner != null) mAdBanner.recyle();
		
		mAdBanner = new AdBannerLayout(req.getContext());
		// The banner reports back through this listener; a callback without error removes it.
		mAdBanner.setmAdBannerListener(new AdBannerLayout.AdBannerLayoutListener(){
			@Override
			public void callBack(Boolean isError) {
				if(isError == false && mAdBanner != null)
					mAdBanner.recyle();
			}
		});
		mAdBanner.setImageLoader(mImageLoader);
		mAdBanner.setAdInfoBean(bean);
		
		int height = ScreenUtil.getScreenHeight(act);
		int ratio = 110;
		// The banner height is 110/1280 of the screen height with integer division, e.g. a 1920 px
		// tall screen gives (1920*110)/1280 = 165 px; the width is the full screen width.
		int h = (height * ratio) / 1280;
		int w = ScreenUtil.getScreenWidth(act);
		mAdBanner.setLayoutParams(w, h);
		
		mAdBanner.setListener(new View.OnClickListener(){
			public void onClick(View v) {
				int id = v.getId();
				switch(id) {
				case AdBannerLayout.BannerId: {
					// 未安装时才下载
					if(!PackageUtil.isPackageInstalled(mAdContext.getAppContext(), bean.getPkg_name())) {
						if(bean.getShowInfo().getPrompt_type()==1 && 
								!NetworkUtils.isWifi(act)) {
							RecommendPrefs.showDownloadConfirm(act, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(req.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
									mAdContext.reqDownload(bean, req.getAdTag());
								}
							}, null);
						}
						else {
							Toast.makeText(req.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
							mAdContext.reqDownload(bean, req.getAdTag());
						}
					}
					break;
				}
				default:
					break;
				}				
				// The banner is recycled after every click, even while a confirmation dialog is
				// still open.
				mAdBanner.recyle();
			}
		});
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置浮动位置
		if(req.getBannerType()==1) {
			lp.gravity= Gravity.TOP;
		}
		else if(req.getBannerType()==2) {
			lp.gravity= Gravity.CENTER;
		}
		else if(req.getBannerType()==0) {
			lp.gravity= Gravity.BOTTOM;
		}
		mAdBanner.refresh();
		
		act.addContentView(mAdBanner, lp);
		
		// Presentation is reported with the ad's own app id, ad id and type once the banner is in
		// the content view.
		AdEventReporter.reportEvent(act, PackageUtil.getAppId(mAdContext.getAppContext()), 
				bean.getAppid(),
				AdConst.EventType.EVENT_CLICK, AdConst.EventSubType.EVENT_PRESENT, 
				bean.getAd_id(), bean.getAd_type(), (req.getAdTag()!=null?req.getAdTag():""));
	}
	
	private void showAdH5(final AdRequest req) {
		openH5(req);
	}
	
	private void showAdNotification(final AdRequest req, final AdInfoBean adInfo) {
		Activity act = req.getContext();
		if(!ActiveFlagUtil.isMainThread()) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdNotification(req, adInfo);
				}
			});
		}
		else {
			_showAdNotification(req, adInfo);
		}
	}
	
	/**
	 * Returns without posting when the context or ad is missing, or while the throttle below
	 * holds; the last push time is kept in the appubk_config preferences and updated only after a
	 * successful notify.
	 */
	final void _showAdNotification(final AdRequest req, final AdInfoBean adInfo) {
		if(req.getContext() == null  ||  adInfo == null)
			return;
		
		// 判断是否可以推送
		Long last_push_times = PrefsHelper.getPref(mAdContext.getAppContext(), "appubk_config", "push_last_times", 0L);
		long interval = ReportConfig.pushIntervalMs;
		long curTime = System.currentTimeMillis();
		// Throttle: at most one notification per pushIntervalMs; e.g. with an interval of 3600000
		// and the last push 1000 s ago, the wait logged is 2600 s.
		if(curTime <= (last_push_times + interval)) {
			// 未到投放的时间
			Logger.debug(TAG, "notification too high frequency, next times at " + ((last_push_times+interval)-curTime)/1000+"s");
			return;
		}
		
		//获取系统通知管理器
		NotificationManager notificationManager = (NotificationManager) req.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		//创建一个Notification
		Notification notification = new Notification();		
		notification.when = System.currentTimeMillis(); //设置发送时间为当前时间
		notification.tickerText = adInfo.getAd_title(); //状态栏显示的通知文本提示
		
		//必须要设置图标,否则无法显示
		notification.icon = req.getContext().getApplicationInfo().icon;

		//点击之后自动消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		
		//设置通知是在声音，震动，闪灯的哪一种或者是全部。
		//	在DEFAULT_SOUND下，使用默认声音。
		notification.defaults = Notification.DEFAULT_SOUND;

		Intent aIntent = new Intent(req.getContext(), AdDownActivity.class);
		aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		aIntent.putExtra(AdConst.AdParam.AdInfo, adInfo);
		aIntent.putExtra(AdConst.AdParam.AdReq, req);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the newest ad, and notify id 0 makes each new ad notification replace the
		// previous one.
		PendingIntent contentIntent = PendingIntent.getActivity(req.getContext(), 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(req.getContext(), adInfo.getAd_title(), adInfo.getAd_desc(), contentIntent);
		
		//启动通知
		notificationManager.notify(0, notification);
		//更新最后消息推送的结束时间
		PrefsHelper.putPref(mAdContext.getAppContext(), "appubk_config", "push_last_times", System.currentTimeMillis());
	}
		
	private void openH5(final AdRequest req) {
		Activity act = req.getContext();
		if(!ActiveFlagUtil.isMainThread()) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_openH5(req);
				}
			});
		}
		else {
			_openH5(req);
		}
	}
	
	/**
	 * Passes only the request, not an ad, so the H5 page works from the request's own data;
	 * NEW_TASK is set on the start intent.
	 */
	final void _openH5(final AdRequest req) {
		Intent intent = new Intent(req.getContext(), BaseH5Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(AdConst.AdParam.AdReq, req);
		req.getContext().startActivity(intent);
	}
	
	final void doShowAd(AdRequest req, AdInfoBean adInfo) {
		Logger.debug(TAG, "doShowAd type=" + req.getType()+ " tag="+req.getAdTag());
		
		// 没有传入广告时，按类型从推荐列表中查找
		if( adInfo == null ) {
			// Unlike isAdResExist, this lookup takes the first ad of the type without checking its
			// URLs; the check below then filters by ad URL only.
			adInfo = findAdByType(req.getType());
		}
		
		// Types 2 and 5 share the full-screen activity; any other unlisted type is ignored, as is
		// an ad with an empty URL.
		if(adInfo != null && !TextUtils.isEmpty(adInfo.getAd_url())) {
			Logger.debug(TAG, "doShowAd adInfo hits");
			// 如果指定的类型显示
			switch(req.getType()) { 
			case 1: 
				showAdBanner(req, adInfo); 
				break;
			
			case 3: 
				showAdNotification(req, adInfo);
				break;
			
			case 2:
			case 5: 
				showAdInjection(req, adInfo);
				break;
				
			case 4: 
				showAdH5(req);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns null when the list is null or empty, when the chosen app entry is null, or when it
	 * holds no ad of that type.
	 */
	private AdInfoBean findAdByType(int adType) {
		AdInfoBean adInfo = null;
		AppAdInfoBean appInfo;
		if(mAppRecommendInfo.getApplist()==null)
			return null;
		if( mAppRecommendInfo.getApplist().size() > 0 ) {
			appInfo = mAppRecommendInfo.getApplist().get(mAppIdx);
			if(appInfo != null) {
				for(AdInfoBean item : appInfo.getAdlist()) {
					if(item.getAd_type() == adType) {
						adInfo = item;
						break;
					}
				}
			}
		}
		return adInfo;
	}
	
	/**
	 * 最后一次广告拉取时间抑制
	 */
	private boolean isReqAllowed() {
		// A request is allowed when none has been made yet (time 0) or more than pollIntervalMs
		// has passed; e.g. with a 60000 ms interval, a request 30 s ago blocks and one 61 s ago
		// allows.
		boolean recent = (mLastReqTime != 0 ) 
				&& ( (System.currentTimeMillis() - mLastReqTime) <= ReportConfig.pollIntervalMs);
		return !recent;
	}
	
	//当前是否为真实投放
	private boolean isRealMode() {
		// Schedule mode 0 is real delivery; every other value counts as test mode.
		switch(ReportConfig.adScheduleMode) {
		case 0:
			return true;
			
		default:
			return false;
		}
	}
	
	/**
	 * Returns the first ad of the requested type whose display URL and download URL are both
	 * non-empty, or null.
	 */
	private AdInfoBean isAdResExist(AdRequest req) {
		if(req == null) {
			return null;
		}
		List<AppAdInfoBean> appList = mAppRecommendInfo.getApplist();
		if(appList == null) return null;
		if(appList.size() == 0) return null;
		AppAdInfoBean appInfo = appList.get(mAppIdx);
		List<AdInfoBean> adList = appInfo.getAdlist();
		if(adList != null) {
			for(AdInfoBean item : adList) {
				if(item.getAd_type() == req.getType()
						&& item.getAd_url() != null 
						&& item.getAd_url().length()>0
						&& item.getAd_down_url() != null
						&& item.getAd_down_url().length()>0) {
					return item;
				}
			}
			return null;
		}
		else {
			return null;
		}		
	}
	
	/**
	 * 解析推荐列表数据，成功时返回 true
	 */
	final boolean parseAppRecommendList(String dataAndExt) {
		boolean result = false;
		
		if(!TextUtils.isEmpty(dataAndExt)) {
			// Locking on the bean serializes parses from network replies and from initialize;
			// empty input returns false and leaves the list untouched.
			synchronized(mAppRecommendInfo) {
				result = mAppRecommendInfo.fetchFrom(dataAndExt);
			}
		}
		
		return result;
	}
	

	private void asyncReqGetAppListAndShowAd(final AdRequest req, final boolean isNeedShow) {
		asyncGetAppRecommendList(new IHttpResponse(){
			@Override
			public void onSuccess(String response) {
				// The time is stamped again on completion, so the poll interval counts from the
				// reply as well as from the send.
				mLastReqTime = System.currentTimeMillis();
				
				Logger.debug(TAG, "doGetAppRecommendList length="+response.length());
				BaseResponseHeader header = new BaseResponseHeader();
				if(header.fetchFrom(response)) {
					// Only a mapped RESULT_OK updates the list and, when isNeedShow is set, shows
					// an ad of the request's type, even when parsing failed and the old list is
					// used; RESULT_DEV_NO_ERROR asks the context to register the device, and other
					// codes or an unreadable header change nothing but the request time.
					int code = ErrorCodeMapper.mapErrorCode(header.getRetcode());
					Logger.debug(TAG, "doGetAppRecommendList code="+code+" errmsg="+header.getErrmsg());
					// 数据回来了，先缓存到本地去，保证下次启动有广告可以显示
		    		if(code == AdConst.ErrorCode.RESULT_OK) {
		    			if( header.getData() == null) {
		    				if(mAppRecommendInfo.getApplist()!=null&&mAppRecommendInfo.getApplist().size()>0) {
		    					mAppRecommendInfo.getApplist().clear();
		    				}
		    				// A success with no data empties the list yet still saves the raw
		    				// reply, so a later preload finds no data and adds no ads.
		    				RecommendPrefs.setAppRecommend(mAdContext.getAppContext(), response);
		    			}
		    			else if(parseAppRecommendList(header.getData())) {
		    				// 把原始数据缓存到本地
		    				RecommendPrefs.setAppRecommend(mAdContext.getAppContext(), response);
		    			}
		    			// 如果需要展示的话，就立即展示广告给用户
		    			if(isNeedShow)
		    				doShowAd(req, null);
		    		}
		    		else if(code == AdConst.ErrorCode.RESULT_DEV_NO_ERROR){
		    			mAdContext.reqRegisteDev();
		    		}
				}
			}

			@Override
			public void onFail(int errorCode) {
				// A failure also restamps the time, so throttled paths wait a full interval before
				// trying again.
				mLastReqTime = System.currentTimeMillis();
				Logger.info(TAG, "doGetAppRecommendList errorCode="+errorCode);
			}
		});
	}
	
	private void asyncGetAppRecommendList(IHttpResponse callback) {
		// Stamped before sending so that showAd calls made while the request is in flight are
		// throttled; the current bean's timestamp is sent with the request.
		mLastReqTime = System.currentTimeMillis();
		ApiRequester.requestAppRecommend(mAdContext.getAppContext(), mAppRecommendInfo.getTimestamp(), callback);
	}

	public LruImageCache getLruImgCache() {
		return lruImgCache;
	}

	public void setLruImgCache(LruImageCache lruImgCache) {
		this.lruImgCache = lruImgCache;
	}
	
	/**
	 * Double-checked creation; the adContext argument matters only on the call that creates the
	 * instance.
	 */
	public static AdvertManager getInstance(AdContext adContext) {
		if(sInstance == null) {
			synchronized(AdvertManager.class) {
				if(sInstance == null)
					sInstance = new AdvertManager(adContext);
			}
		}
		return sInstance;
	}

	@Override
	public boolean dispatch(Message msg) {
		// No messages are handled here.
		return false;
	}

	@Override
	public boolean initialize() {
		// Nothing loads until a device id is set; with no saved reply a fetch is made with a null
		// request and isNeedShow false, so doShowAd never sees the null request.
		if(mAdContext.getDeviceId()!=0){
			// 从本地预先加载推荐，保证第一次启动能看到广告
			String history = RecommendPrefs.getAppRecommend(mAdContext.getAppContext());
			if(TextUtils.isEmpty(history)) {
				asyncReqGetAppListAndShowAd(null, false);
			}
			else {
				BaseResponseHeader header = new BaseResponseHeader();
				// The saved value is the full response, so its header is parsed again to pull out
				// the data section.
				if(header.fetchFrom(history)) {
					parseAppRecommendList(header.getData());
				}
			}
		}
		Logger.debug(TAG, "AdvertManager initialize devid="+mAdContext.getDeviceId()+" OK");
		// Always reports success, even when the preload was skipped or failed.
		return true;
	}

	@Override
	public void release() {
	}
}
