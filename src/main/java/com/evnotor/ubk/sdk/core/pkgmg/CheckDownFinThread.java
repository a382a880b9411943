/*
 * Runs the manager's check of finished downloads against installed packages, on whichever thread
 * executes it.
 */
package com.evnotor.ubk.sdk.core.pkgmg;

/**
 * 检查下载完成的App
 * 
 */
class CheckDownFinThread implements Runnable {

	final PackageInstallManager manager;

	CheckDownFinThread(PackageInstallManager mgr) {
		manager = mgr;
	}

	@Override
	public void run() {
		manager.checkDownFinishedPkgList();
	}
}
