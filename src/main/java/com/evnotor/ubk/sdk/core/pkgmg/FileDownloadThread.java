/*
 * Downloads one APK on a worker thread and reports each stage through FileDownloadListener,
 * storing the status on the bean before each callback. An existing target file ends the run with
 * -10, and no network ends it with 101. Otherwise it reports 1 and streams into a .tmp sibling
 * while hashing with MD5. It renames to the final name only after the hash check, then reports 100
 * on success or 102 on a mismatch.
 */
package com.evnotor.ubk.sdk.core.pkgmg;

import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载APK: fetches the bean's down_url (ad_def_down_url when it is empty) into the download
 * folder under the URL's file name, and reports each stage to the listener.
 */
class FileDownloadThread implements Runnable {
	static final String TAG = "FileDownloadThread";

	final AdContext mAdContext;
	final DownloadInfoBean mBean;
	final FileDownloadListener mListener;

	FileDownloadThread(AdContext adContext, DownloadInfoBean bean, FileDownloadListener listener) {
		mAdContext = adContext;
		mBean = bean;
		mListener = listener;
	}

	private void notify(int status, String path, int fileSize, int downSize) {
		mBean.setStatus(status);
		mListener.onDownloadStatus(mBean, status, path, fileSize, downSize);
	}

	@Override
	public void run() {
		String url = TextUtils.isEmpty(mBean.getDown_url()) ? mBean.getAd_def_down_url() : mBean.getDown_url();
		// The target name comes only from the URL, so a bean whose URL ends in an already
		// downloaded file name is reported as already downloaded.
		String path = ServerConfig.getDownloadDir() + "/" + FileUtils.getFileName(url);
		File file = new File(path);
		if (file.isFile()) {
			notify(-10, path, (int) file.length(), (int) file.length());
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(mAdContext.getAppContext())) {
			notify(101, path, 0, 0);
			return;
		}
		notify(1, path, 0, 0);
		File tmp = new File(path + ".tmp");
		int fileSize = 0;
		int downSize = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// This is -1 when the server sends no length, and that -1 is passed on as fileSize.
			fileSize = conn.getContentLength();
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				md5.update(buf, 0, n);
				downSize += n;
			}
			out.close();
			in.close();
			conn.disconnect();
			// %032x left-pads with zeros, so a digest whose first byte is 0x0a still gives 32 hex
			// digits beginning "0a".
			String sum = String.format("%032x", new BigInteger(1, md5.digest()));
			// An empty md5_sign skips the check, and the comparison ignores case.
			if (!TextUtils.isEmpty(mBean.getMd5_sign()) && !sum.equalsIgnoreCase(mBean.getMd5_sign())) {
				Logger.error(TAG, "md5 mismatch " + url);
				tmp.delete();
				notify(102, path, fileSize, downSize);
				return;
			}
			tmp.renameTo(file);
			notify(100, path, fileSize, downSize);
		} catch (Exception e) {
			Logger.error(TAG, "download " + url + " failed: " + e);
			tmp.delete();
			// A failure is reported as 101 when the network has gone by now, matching the status
			// used before the download started; otherwise it is 102.
			notify(NetworkUtils.isNetworkAvailable(mAdContext.getAppContext()) ? 102 : 101, path, fileSize, downSize);
		}
	}
}
