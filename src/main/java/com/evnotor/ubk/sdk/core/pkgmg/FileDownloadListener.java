package com.evnotor.ubk.sdk.core.pkgmg;

import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;

/**
 * Download progress: status 1 started, 100 finished, 101 waiting for the network, 102 failed,
 * -10 already downloaded.
 */
interface FileDownloadListener {
	/**
	 * fileSize is -1 when the server sends no length. Before the connection it is 0.
	 */
	void onDownloadStatus(DownloadInfoBean bean, int status, String filepath, int fileSize, int downSize);
}
