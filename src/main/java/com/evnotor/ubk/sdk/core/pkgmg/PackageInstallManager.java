/*
 * Singleton module that follows ad-driven APK downloads through four lists (waiting, downloading,
 * pending and finished), all moved under one lock object. It saves the pending and finished lists
 * to shared preferences so they survive restarts. Messages arrive through dispatch, and download
 * threads report progress through onDownloadStatus. The package receiver turns each install into
 * an install report and, if configured, deletes the APK. A separate encrypted, signed file links a
 * source app to a target app, so appActive can report activation once, guarded by a saved flag.
 * initialize loads state only once a device id exists; otherwise it just requests registration.
 */
package com.evnotor.ubk.sdk.core.pkgmg;

import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.RequestConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.ActiveFlagUtil;
import com.evnotor.ubk.sdk.util.AdEventReporter;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PrefsHelper;
import com.evnotor.ubk.sdk.util.SignUtils;
import com.evnotor.ubk.sdk.util.PackageUtil;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.IBaseModel;
import com.evnotor.ubk.sdk.core.advert.AdConst;
import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;
import com.evnotor.ubk.sdk.core.bean.DownloadListBean;
import com.evnotor.ubk.sdk.core.bean.PkgActiveInfoBean;
import com.evnotor.ubk.sdk.core.bean.PkgActiveListBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 安装管理模块
 * 
 */
public class PackageInstallManager implements IBaseModel,FileDownloadListener {
	public static final String TAG = "PackageInstallManager";

	private static final String ACTION_PKG_ADDED = "android.intent.action.PACKAGE_ADDED";
	private static final String ACTION_PKG_REMOVED = "android.intent.action.PACKAGE_REMOVED";
	private static final String ACTION_PKG_REPLACED = "android.intent.action.PACKAGE_REPLACED";
	/**
	 * Package broadcasts carry a package: URI, so the filter has to declare this scheme or none of
	 * the three actions would match.
	 */
	private static final String ACTION_DATA_SCHEME = "package";
	/**
	 * Created lazily by getInstance.
	 */
	private static PackageInstallManager sInstance = null;
	/**
	 * Monitor held whenever items move between the four download lists below; mPkgActive uses its
	 * own monitor.
	 */
	private Object mObjDownLock = new Object();
	/**
	 * Items parked by status 101 until the network type reaches their allowed level; the heartbeat
	 * message drains this list.
	 */
	private DownloadListBean mWaitList;
	/**
	 * Items that have a FileDownloadThread submitted for them.
	 */
	private DownloadListBean mDownIngList;
	/**
	 * Finished downloads that are waiting for install, saved under pkg_downfin_list and pruned as
	 * installs are detected.
	 */
	private DownloadListBean mDownFinList;
	/**
	 * Requested downloads not yet finished, saved under pkg_pending_list so initialize can restart
	 * them.
	 */
	private DownloadListBean mPendingList;
	private PkgInstallReceiver mPkgReceiver = null;
	/**
	 * In-memory copy of the encrypted active-record file, reloaded from disk before use and also
	 * used as the lock for that file.
	 */
	private PkgActiveListBean mPkgActive;
	/**
	 * Scratch list reused by getDownloadStatus to merge the pending and finished items.
	 */
	private List<DownloadInfoBean>  mTempList;

	// 激活记录文件的加解密密钥
	private byte[] ActiveKey = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Package-private so PkgInstallReceiver can dispatch its message through it.
	 */
	AdContext mAdContext;

	private PackageInstallManager(AdContext adcontext) {
		mAdContext = adcontext;
		mDownFinList = new DownloadListBean();	
		mDownIngList = new DownloadListBean();
		mWaitList =  new DownloadListBean();
		mPendingList =  new DownloadListBean();
		mPkgActive =  new PkgActiveListBean();
		mPkgReceiver = new PkgInstallReceiver(this);
		IntentFilter pkgfilter = new IntentFilter();
		pkgfilter.addAction(ACTION_PKG_ADDED);
		pkgfilter.addAction(ACTION_PKG_REPLACED);
		pkgfilter.addAction(ACTION_PKG_REMOVED);
		pkgfilter.addDataScheme(ACTION_DATA_SCHEME);
		// Registered on the application context, so it stays registered until release unregisters
		// it.
		mAdContext.getAppContext().registerReceiver(mPkgReceiver, pkgfilter);
	}

	/**
	 * 上传App安装跳转事件
	 * 
	 */
	private void appActive() {
		// Defaults sent when no matching record is found: source app id 0, ad id 0, ad type 0 and
		// an empty ubit.
		int from_appid = 0;
		int appid = mAdContext.getAppInfo().getAppid();
		int adid = 0;
		int adtype = 0;
		String ubit = "";
		// Locked because chkMatchFromAppid reloads and edits mPkgActive.
		synchronized (mPkgActive) {
			// The flag is set to 1 only after a report is sent, so from then on every later call
			// skips the whole block.
			if (0 == ActiveFlagUtil.getActiveFlag(mAdContext.getAppContext())) {
				try {
					// Finds a record whose target app id is this app; passing true also drops it
					// from the in-memory list.
					PkgActiveInfoBean bean = chkMatchFromAppid(appid, true);
					if (null != bean) {
						from_appid = bean.getFrom_appid();
						adid = bean.getAdid();
						ubit = bean.getUbit();
						adtype = bean.getAdtype();
						Logger.error(TAG, "=== Event_installed === "+ bean.getEvent_installed());
						// A record still marked 0 is not yet confirmed (saveActiveFile with 1 sets
						// the mark), so neither the report nor the flag happens on this call.
						if(0 == bean.getEvent_installed())
							return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.debug(TAG, "app actived from_appid=" + from_appid + " to_appid=" + appid);

				AdEventReporter.reportEvent(
						mAdContext.getAppContext(), 
						from_appid, appid,
						AdConst.EventType.EVENT_CLICK,
						AdConst.EventSubType.EVENT_APP_ACTIVED, 
						adid,
						adtype, 
						ubit);
				ActiveFlagUtil.setActiveFlag(
						mAdContext.getAppContext(),
						1);
			}
		}
	}

	/**
	 * 检查已下载完成的
	 * 
	 */
	final void checkDownFinishedPkgList() {
		List<PackageInfo> packages = null;
		// Queried before taking the lock, so the lock is not held during the package manager call.
		packages = PackageUtil.getInstalledPackages(mAdContext.getAppContext());
		synchronized (mObjDownLock) {
			// The size before the loop lets the method skip the preference write when nothing was
			// removed.
			int pve = mDownFinList.getDownList().size();
			Iterator<DownloadInfoBean> iterator = mDownFinList.getDownList().iterator();
			while (iterator.hasNext()) {
				DownloadInfoBean bean = iterator.next();
				// Each finished download whose package is now installed gets one install report
				// and is dropped from the list.
				if (findExistPkg(bean.getPkg_name(), packages)) {
					// 检查上报安装完成
					Logger.debug(TAG, "Founded installed app: "+bean.getPkg_name());
					AdEventReporter.reportEvent(mAdContext.getAppContext(), 
							PackageUtil.getAppId(mAdContext.getAppContext()), 
							bean.getAppid(),
							AdConst.EventType.EVENT_CLICK, 
							AdConst.EventSubType.EVENT_INSTALLED,
							bean.getAdid(),
							bean.getAdtype(),
							bean.getUbit());
					iterator.remove();
				}
			}
			if (mDownFinList.getDownList().size() != pve) {
				PrefsHelper.putPref(mAdContext.getAppContext(), "appubk_pack_down", "pkg_downfin_list", mDownFinList.toJson());
			}

		}
		

	}

	/**
	 * Reloads mPkgActive from the encrypted file and returns the last record whose to_appid equals
	 * appid. It returns null when the content is empty, when parsing fails or when the list is
	 * null. For example, with targets 5, 7 and 5 and appid 5, the third record is returned, and
	 * isdel removes both 5s from memory only. Its one shown caller holds mPkgActive's monitor.
	 */
	private  PkgActiveInfoBean chkMatchFromAppid(int appid, boolean isdel) throws IOException {
		PkgActiveInfoBean obean = null;

		if (FileUtils.isFileOrEmpty(ServerConfig.activeFilePath)) {
			String content = FileUtils.readText(ServerConfig.activeFilePath);
			// Decrypted with the same key that doActiveFilePersistence uses to encrypt.
			content = SignUtils.decryptText(content, ActiveKey);
			Logger.debug(TAG, "chkMatchFromAppid content= " + content);
			if (!TextUtils.isEmpty(content)) {
				if(!mPkgActive.fetchFrom(content))
				{
					return null;
				}
				if (null == mPkgActive.getActiveList()) {
					return null;
				}
				Iterator<PkgActiveInfoBean> iterator = mPkgActive.getActiveList().iterator();
				while(iterator.hasNext()){
					PkgActiveInfoBean bean = iterator.next();
					if(bean.getTo_appid()==appid){
						obean = bean;
						if(isdel){
							iterator.remove();
						}						
					}
				}				
			}
		}
		return obean;
	}

	/**
	 * 删除已发送过的上报
	 * 
	 */
	private void delActiveFile(DownloadInfoBean bean) {
		// Removes every record pairing this app (source) with the bean's app (target), and
		// rewrites the file only if something was removed.
		synchronized (mPkgActive) {
			if (FileUtils.isFileOrEmpty(ServerConfig.activeFilePath)) {
				try {
					String content = FileUtils.readText(ServerConfig.activeFilePath);
					content = SignUtils.decryptText(content, ActiveKey);
					mPkgActive.fetchFrom(content);
				} catch (Exception e) {
					// An unreadable or undecryptable file is deleted, and the list then continues
					// from whatever mPkgActive already held.
					e.printStackTrace();
					FileUtils.deleteFile(new File(ServerConfig.activeFilePath));
				}
			}
			// fetchFrom can leave the list null, so an empty one is put in place before iterating.
			if (null == mPkgActive.getActiveList()) {
				mPkgActive.setActiveList(new ArrayList<PkgActiveInfoBean>());
			}
			boolean saved = false;
			int delfrom = mAdContext.getAppInfo().getAppid();
			int delto = bean.getAppid();

			Iterator<PkgActiveInfoBean> iterator = mPkgActive.getActiveList().iterator();
			while(iterator.hasNext()){
				PkgActiveInfoBean pkgbean = iterator.next();
				if(pkgbean.getFrom_appid()==delfrom&&pkgbean.getTo_appid()==delto){
					iterator.remove();
					saved = true;
				}
			}			
			if (saved) {
				doActiveFilePersistence();
			}
		}
	}

	/**
	 * 保存跳转上报到文件
	 * 
	 */
	private void doActiveFilePersistence() {
		// The timestamp is updated before getParams is read, and the signature is then stored on
		// the bean before it is serialised.
		mPkgActive.setTimestamp(System.currentTimeMillis());
		HashMap<String, String> param = new HashMap<String, String>();
		param.putAll(mPkgActive.getParams());
		String sig = null;
		try {
			// HMAC-SHA1 over the params using the app key, computed as for a POST to the
			// event-report path.
			sig = SignUtils.hmacSha1Sign("POST", "/ubk/report_event", param,
					mAdContext.getAppInfo().getApp_key());
			mPkgActive.setSign(sig);
			Logger.error(TAG, mPkgActive.toJson());
			FileUtils.writeText(ServerConfig.activeFilePath,
					SignUtils.encryptText(mPkgActive.toJson(), ActiveKey));
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 检查安装完成后的下载包操作
	 * 
	 */
	private void doInstalledFinPack(String pkg_name) {
		// These pre-checks run outside the lock; an empty name or an empty finished list goes
		// straight to the else log.
		if(!TextUtils.isEmpty(pkg_name) && null != mDownFinList && null != mDownFinList.getDownList() 
				&& 0!=mDownFinList.getDownList().size()){
			DownloadInfoBean bean = null;
			synchronized (mObjDownLock) {
				// A null result means this package was not among the finished downloads, and
				// nothing is reported.
				bean = findExistDownInfo(pkg_name, mDownFinList.getDownList());
				Logger.debug(TAG, "doInstalledFinPack downFinList exist: "+(null!=bean?"true":"false"));
				if(null!=bean){
					AdEventReporter.reportEvent(mAdContext.getAppContext(), 
							PackageUtil.getAppId(mAdContext.getAppContext()), 
							bean.getAppid(),
							AdConst.EventType.EVENT_CLICK, 
							AdConst.EventSubType.EVENT_INSTALLED, 
							bean.getAdid(),
							bean.getAdtype(), 
							bean.getUbit());
					// Removes every finished entry with this package name; the updated list is
					// saved immediately afterwards.
					removeFromDownList(pkg_name, mDownFinList.getDownList());
					PrefsHelper.putPref(mAdContext.getAppContext(), "appubk_pack_down", "pkg_downfin_list", mDownFinList.toJson());
					Logger.debug(TAG, "doInstalledFinPack down_imme_del_if_installed: "+RequestConfig.deleteApkIfInstalled);
					// Only when deleteApkIfInstalled is 1, the APK path is rebuilt from the
					// download directory plus the name FileUtils.getFileName derives from the
					// download URL.
					if(1 == RequestConfig.deleteApkIfInstalled){
						String deletefile = ServerConfig.getDownloadDir() + "/"
								+ FileUtils.getFileName(bean.getDown_url());
						FileUtils.deleteFile(new File(deletefile));		
						Logger.debug(TAG, "delete install apk: "+deletefile);
					}					
				}
			}			
		}else{
			Logger.debug(TAG, "doInstalledFinPack pkgName: "+pkg_name+" not found into downFinList");
		}
	}

	/**
	 * Linear search that returns the first bean whose package name equals pname, or null for an
	 * empty name, a null or empty list, or no match.
	 */
	private DownloadInfoBean findExistDownInfo(String pname, List<DownloadInfoBean> infoList) {
		DownloadInfoBean result = null;
		if(!TextUtils.isEmpty(pname) && null !=infoList && 0  != infoList.size()){
			Iterator<DownloadInfoBean> iterator = infoList.iterator();
			while(iterator.hasNext()){
				DownloadInfoBean bean = iterator.next();
				if(pname.equals(bean.getPkg_name())){
					return bean;
				}
			}
		}	
		return result;
	}

	/** 检查包名是否有匹配 */
	private boolean findExistPkg(String pkg_name, List<PackageInfo> list) {
		// An empty name never matches, and neither does a null or empty package list.
		if (TextUtils.isEmpty(pkg_name)) {
			return false;
		}
		if (null != list && list.size() > 0) {
			
			Iterator<PackageInfo> iterator = list.iterator();
			while(iterator.hasNext()){
				PackageInfo packinfo = iterator.next();
				if (pkg_name.equals(packinfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and any
	 * adcontext passed on later calls is ignored.
	 */
	public static PackageInstallManager getInstance(AdContext adcontext) {
		if (sInstance == null) {
			synchronized (PackageInstallManager.class) {
				if (sInstance == null) {
					sInstance = new PackageInstallManager(adcontext);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Removes every bean with this package name, so duplicates leave together; the result is false
	 * in every case.
	 */
	private boolean removeFromDownList(String pkg_name, List<DownloadInfoBean> infoList) {
		if(!TextUtils.isEmpty(pkg_name) && null != infoList && 0 != infoList.size()){
			Iterator<DownloadInfoBean> iterator = infoList.iterator();
			while(iterator.hasNext()){
				DownloadInfoBean bean = iterator.next();
				if(pkg_name.equals(bean.getPkg_name())){
					iterator.remove();
				}
			}		
		}	
		return false;
	}

	/**
	 * 检查安装完成后的下载包操作
	 * 
	 */
	private void removeInstalledPakcage(String downloadAddr) {
		if (FileUtils.isFileOrEmpty(downloadAddr)) {
            FileUtils.deleteFile(new File(downloadAddr));
		} 
	}

	/**
	 * 保存跳转上报到文件
	 * 
	 */
	private void saveActiveFile(DownloadInfoBean bean, int event_installed) {
		// Upserts the record for the pair (this app, bean's app). An existing record only has
		// event_installed updated, while a new record is added only when event_installed is 0, and
		// the file is rewritten either way. For example, download finish writes a record with 0,
		// and a later ACTION_APP_SAVEACTIVE flips it to 1; that lets appActive, in the app whose
		// id is the target, go on to report.
		synchronized (mPkgActive) {
			if (FileUtils.isFileOrEmpty(ServerConfig.activeFilePath)) {
				try {
					String content = FileUtils.readText(ServerConfig.activeFilePath);
					content = SignUtils.decryptText(content, ActiveKey);
					mPkgActive.fetchFrom(content);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.deleteFile(new File(ServerConfig.activeFilePath));
				}
			}
			if (null == mPkgActive.getActiveList()) {
				mPkgActive.setActiveList(new ArrayList<PkgActiveInfoBean>());
			}
			boolean exist = false;
			int from = mAdContext.getAppInfo().getAppid();
			int to = bean.getAppid();
			if(null != mPkgActive.getActiveList()){
				Iterator<PkgActiveInfoBean> iterator = mPkgActive.getActiveList().iterator();
				while(iterator.hasNext()){
					PkgActiveInfoBean pabean = iterator.next();
					if (pabean.getFrom_appid() ==from && pabean.getTo_appid() == to) {
						exist = true;
						pabean.setEvent_installed(event_installed);
						break;
					}
				}				
			}
			// A 1 for a pair with no record adds nothing, yet the file is still rewritten with a
			// fresh timestamp and signature.
			if(!exist && 0 == event_installed){
				mPkgActive.getActiveList().add(new PkgActiveInfoBean(from, to, 
						bean.getAdid(), bean.getAdtype(), bean.getUbit(), bean.getPkg_name(), event_installed));	
				doActiveFilePersistence();
			}else{
				doActiveFilePersistence();
			}
		}
	}

	@Override
	public boolean dispatch(Message msg) {
		// Each branch handles one message type, and the method returns false for all of them.
		if(msg.what==AdContext.ACTION_REQ_DOWNLOAD_APK){
			DownloadInfoBean bean = (DownloadInfoBean)msg.obj;
			reqDownload(bean);

		}else if(msg.what==AdContext.ACTION_DOWNLOAD_HEARTBEAT){
			// Network type is compared numerically: an item with allow_net 2 stays waiting while
			// the type is 1, and starts once it reaches 2 or more.
			synchronized (mObjDownLock) {
				if(null!=mWaitList&&null!=mWaitList.getDownList()&&mWaitList.getDownList().size()>0){
					Iterator<DownloadInfoBean> iterator = mWaitList.getDownList().iterator();
					while(iterator.hasNext()){
						DownloadInfoBean bean = iterator.next();
						if(NetworkUtils.getNetworkType(mAdContext.getAppContext())>=bean.getAllow_net()){						
							iterator.remove();
							mDownIngList.getDownList().add(bean);
							mAdContext.getExecutor().execute(new FileDownloadThread(mAdContext, bean, this));
						}	
					}
				}						
				// Reschedules itself only while items remain waiting; status 101 starts a new
				// heartbeat chain later.
				if(mWaitList.getDownList().size()>0){
					mAdContext.dispatchEmptyMessageDelay(AdContext.ACTION_DOWNLOAD_HEARTBEAT,
							RequestConfig.downloadHeartbeatMs);
				}							
			}		
		}else if(msg.what==AdContext.ACTION_DOWNLOAD_FINISHED){
			if(null != msg.obj){
				// The path of a downloaded APK, handed to the system installer.
				String apkPath = (String)msg.obj;
				PackageUtil.installApk(mAdContext.getAppContext(), apkPath);
			}

		}else if(msg.what==AdContext.ACTION_INSTALL_FINISHED){
			// The package name sent by PkgInstallReceiver.
			doInstalledFinPack((String)msg.obj);
			
		}else if(msg.what==AdContext.ACTION_APP_ACTIVE){
			appActive();
			
		}else if(msg.what==AdContext.ACTION_APP_SAVEACTIVE){
			if(null != msg.obj){
				// Marks the stored record for this download as confirmed (event_installed 1).
				saveActiveFile((DownloadInfoBean)msg.obj,1);
			}	
		}else if (msg.what == AdContext.ACTION_APP_DELACTIVE) {
			if(null != msg.obj){
				delActiveFile((DownloadInfoBean)msg.obj);
			}						
		}	
		return false;
	}

	/**
	 * 获取下载状态
	 * 
	 */
	public int getDownloadStatus(String pkg_name) {

		// Reused scratch list; copying under the lock lets the search run without holding it.
		if (null == mTempList) {
			mTempList = new ArrayList<DownloadInfoBean>();
		} else {
			mTempList.clear();
		}
		// 0 is returned when no pending or finished item has this package name.
		int down_status = 0;
		synchronized (mObjDownLock) {
			// Pending items come first, so a package in both lists reports the pending bean's
			// status.
			mTempList.addAll(mPendingList.getDownList());
			mTempList.addAll(mDownFinList.getDownList());
		}
		try {
			DownloadInfoBean bean = findExistDownInfo(pkg_name, mTempList);
			if(null!=bean){
				down_status = bean.getStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTempList.clear();
		return down_status;
	}

	@Override
	public boolean initialize() {
		//0. 检查initialize异常情况
		if(0 == mAdContext.getDeviceId()){
			mAdContext.dispatchEmptyMessage(AdContext.ACTION_REQUEST_REG_DEV);
			return true;
		}
		// Runs before the lists load; it depends only on the active file and the flag.
		appActive();
		String str = PrefsHelper.getPref(mAdContext.getAppContext(),
				"appubk_pack_down", "pkg_downfin_list", "");
		// Restores the finished and pending lists that earlier runs saved.
		mDownFinList.fetchFrom(str);
		str = PrefsHelper.getPref(mAdContext.getAppContext(),
				"appubk_pack_down",
				"pkg_pending_list", "");
		mPendingList.fetchFrom(str);	

		// Installs may have happened while the app was not running, so the finished items are
		// checked on the executor.
		if( null!=mDownFinList && null!=mDownFinList.getDownList() && mDownFinList.getDownList().size()>0){
			mAdContext.getExecutor().execute(new CheckDownFinThread(this));
		}		
		synchronized (mObjDownLock) {
			if (null!=mPendingList.getDownList() && mPendingList.getDownList().size() > 0) {
				Iterator<DownloadInfoBean> iterator = mPendingList.getDownList().iterator();
				while(iterator.hasNext()){
					DownloadInfoBean bean = iterator.next();
					// Pending items whose network level is met restart now; the rest stay only in
					// mPendingList for a later initialize.
					if (NetworkUtils.getNetworkType(mAdContext.getAppContext()) >= bean.getAllow_net()) {
						mDownIngList.getDownList().add(bean);
						mAdContext.getExecutor().execute(new FileDownloadThread(mAdContext, bean, this));
					}
				}
			}
		}
		Logger.debug(TAG, "PackageInstallManager initialize" +
				" waiting_size="+mWaitList.getDownList().size()+
				" downing_size="+ mDownIngList.getDownList().size()+
				" down_fin_size="+mDownFinList.getDownList().size()+" OK");
		return true;
	}
	

	/**
	 * Called from FileDownloadThread with a status code; only 1, 100, 101, 102 and -10 change
	 * anything here.
	 */
	@Override
	public void onDownloadStatus(DownloadInfoBean bean, int status,
			String filepath, int fileSize, int downSize) {
		Logger.debug(TAG, "onDownloadStatus filepath="+filepath+" fileSize="+fileSize+" downSize="+downSize+" status="+status);
		// Status 1 only reports the download event and leaves the lists untouched.
		if (1 == status) {
			AdEventReporter.reportEvent(mAdContext.getAppContext(), PackageUtil.getAppId(mAdContext.getAppContext()),
							bean.getAppid(), AdConst.EventType.EVENT_CLICK,AdConst.EventSubType.EVENT_DOWNLOAD,
					bean.getAdid(),	bean.getAdtype(), bean.getUbit());
		} else if (100 == status) {
			// The install prompt is shown only if the package is not installed yet; the finished
			// report is sent either way.
			if (!PackageUtil.isPackageInstalled(mAdContext.getAppContext(),
					bean.getPkg_name())) {
				//try to open download apk path
				PackageUtil.installApk(mAdContext.getAppContext(),
						filepath);
			}
			AdEventReporter.reportEvent(mAdContext.getAppContext(), 
					PackageUtil.getAppId(mAdContext.getAppContext()),
							bean.getAppid(),
							AdConst.EventType.EVENT_CLICK, 
							AdConst.EventSubType.EVENT_DOWN_FINISHED,
					bean.getAdid(),
					bean.getAdtype(),
					bean.getUbit());
	
			// The bean leaves all three active lists and joins the finished list once; both saved
			// lists are written in one putPrefs call.
			synchronized (mObjDownLock) {
				removeFromDownList(bean.getPkg_name(),
						mWaitList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mDownIngList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mPendingList.getDownList());
				if(null==findExistDownInfo(bean.getPkg_name(), mDownFinList.getDownList())){
					mDownFinList.getDownList().add(bean);
				}
				
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pkg_downfin_list",
						mDownFinList.toJson());
				param.put("pkg_pending_list",
						mPendingList.toJson());
				PrefsHelper.putPrefs(mAdContext.getAppContext(),
						"appubk_pack_down", param);
			}
			// Called after mObjDownLock is released, so the two locks are not nested here; it adds
			// the pair with event_installed 0.
			saveActiveFile(bean,0);
		} else if (102 == status) {			
			synchronized (mObjDownLock) {
				removeFromDownList(bean.getPkg_name(),
						mWaitList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mDownIngList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mPendingList.getDownList());
	
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pkg_pending_list",
						mPendingList.toJson());
				PrefsHelper.putPrefs(mAdContext.getAppContext(),
						"appubk_pack_down", param);
			}			

		} else if (101 == status) {
			// Moves the bean from downloading back to waiting, once per package, and schedules a
			// heartbeat after downloadHeartbeatMs to retry when the network allows.
			synchronized (mObjDownLock) {
				removeFromDownList(bean.getPkg_name(),
						mDownIngList.getDownList());
				if(null==findExistDownInfo(bean.getPkg_name(), mWaitList.getDownList())){
					mWaitList.getDownList().add(bean);
				}			
			}
			mAdContext.dispatchEmptyMessageDelay(
					AdContext.ACTION_DOWNLOAD_HEARTBEAT,
					RequestConfig.downloadHeartbeatMs);

		} else if (-10  == status) {
			// Like 100, it prompts an install if needed and clears the active lists, but it sends
			// no report, adds nothing to the finished list and writes no active record.
			if (!PackageUtil.isPackageInstalled(mAdContext.getAppContext(),
					bean.getPkg_name())) {
				PackageUtil.installApk(mAdContext.getAppContext(),
						filepath);
			}
			synchronized (mObjDownLock) {
				removeFromDownList(bean.getPkg_name(),
						mWaitList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mDownIngList.getDownList());
				removeFromDownList(bean.getPkg_name(),
						mPendingList.getDownList());
	
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pkg_downfin_list",
						mDownFinList.toJson());
				param.put("pkg_pending_list",
						mPendingList.toJson());
				PrefsHelper.putPrefs(mAdContext.getAppContext(),
						"appubk_pack_down", param);
			}
		
		}
	}


	/**
	 * 取消系统广播
	 * 
	 */
	@Override
	public void release() {
		// Undoes the constructor's registration.
		mAdContext.getAppContext().unregisterReceiver(mPkgReceiver);
	}

	/**
	 * 文件下载
	 * 
	 */
	public void reqDownload(DownloadInfoBean downBean) {
		// A null request is ignored.
		if (null != downBean) {
			Logger.debug(TAG, "reqDownload TAG="+downBean.getUbit()+" url="+downBean.getDown_url());
			// The click report is sent for every non-null request, even one already queued.
			AdEventReporter.reportEvent(mAdContext.getAppContext(), PackageUtil
					.getAppId(mAdContext.getAppContext()), downBean.getAppid(),
					AdConst.EventType.EVENT_CLICK, AdConst.EventSubType.EVENT_CLICK,downBean.getAdid(),
					downBean.getAdtype(), downBean.getUbit());

			synchronized (mObjDownLock) {			
				// Duplicates are detected by package name, across the waiting and downloading
				// lists only.
				boolean inwaitQueue = null!=findExistDownInfo(downBean.getPkg_name(), mWaitList.getDownList())?true:false;
				boolean inDowningQueue = null!=findExistDownInfo(downBean.getPkg_name(), mDownIngList.getDownList())?true:false;
				Logger.debug(TAG, "reqDownload url="+downBean.getDown_url()
						+" waitQueue="+inwaitQueue+" downingQueue="+inDowningQueue);
				// A new request goes into pending (saved at once) and downloading, and its thread
				// starts without the network check the heartbeat applies.
				if (!inDowningQueue && !inwaitQueue) {
					mPendingList.getDownList().add(downBean);
					mDownIngList.getDownList().add(downBean);
					PrefsHelper.putPref(mAdContext.getAppContext(),
							"appubk_pack_down",
							"pkg_pending_list",
							mPendingList.toJson());
					mAdContext.getExecutor().execute(
							new FileDownloadThread(mAdContext, downBean, this));
				}else if(inwaitQueue){
					removeFromDownList(downBean.getPkg_name(), mWaitList.getDownList());
					mDownIngList.getDownList().add(downBean);
					mAdContext.getExecutor().execute(
							new FileDownloadThread(mAdContext, downBean, this));
				}	
			}
		}
	}
}
