/*
 * Listens for package added and replaced broadcasts and forwards the bare package name to the
 * manager's context as ACTION_INSTALL_FINISHED. Removal broadcasts reach this receiver but produce
 * no message.
 */
package com.evnotor.ubk.sdk.core.pkgmg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.util.Logger;

/**
 * 包安装监听器
 * 
 */
class PkgInstallReceiver extends BroadcastReceiver {
	static final String TAG = "PkgInstallReceiver";
	final PackageInstallManager manager;

	PkgInstallReceiver(PackageInstallManager mgr) {
		manager = mgr;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = null;
		// 接收安装广播
		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())
				|| "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			// The data string looks like package:com.example.app; dropping the eight-character
			// prefix leaves com.example.app.
			packageName = intent.getDataString();
			// 去掉 "package:" 前缀
			if (packageName != null && packageName.length() > 8
					&& packageName.contains("package:")) {
				packageName = intent.getDataString().substring(8);
			}
			Logger.debug(TAG, "install action: " + intent.getAction()
					+ " pkg_added: " + packageName);
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
			// 卸载广播不处理
		}
		// packageName is still null for a removal, so only added and replaced events reach the
		// manager.
		if (!TextUtils.isEmpty(packageName)) {
			Message msg = new Message();
			msg.what = AdContext.ACTION_INSTALL_FINISHED;
			msg.obj = packageName;
			manager.mAdContext.dispatchMessage(msg);
		}

	}

}
