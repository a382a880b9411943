/*
 * Runs each posted action code on the SDK worker thread. It handles startup, config, registration
 * results and shutdown itself, and offers any other code to each manager in list order until one
 * returns true.
 */
package com.evnotor.ubk.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evnotor.ubk.sdk.util.Logger;


class WorkHandler extends Handler	{
	final AdContext adContext;
	
	public WorkHandler(AdContext context, Looper looper) {
		super(looper);
		adContext = context;
		Logger.debug(AdContext.TAG, "WorkHandler constructor");
	}

	@Override
	public void handleMessage(Message msg) {            
		int event = msg.what;
		if (AdContext.ACTION_HEARTBEAT != event) {
			Logger.debug(AdContext.TAG, "dispatch action=" + event);
		}
		
		if (AdContext.ACTION_INITIALIZE == event) {
			adContext.initialize();
		} else if (AdContext.ACTION_GET_CONFIG == event) {
			adContext.doReqGetGlobalConfig();
		} else if (AdContext.ACTION_REQUEST_REG_DEV == event) {	//执行注册任务
			adContext.doReqRegisteDev();
			
			// Queued after any success or failure code that doReqRegisteDev posted, so activation
			// is handled after the registration result.
			adContext.mWorkHandler.sendEmptyMessage(AdContext.ACTION_APP_ACTIVE);	//应用程序激活
		} else if (AdContext.ACTION_REG_DEV_SUCC == event) {
			// The isLocked guard skips unlock when no registration holds the lock, where unlock
			// would throw IllegalMonitorStateException.
			if (null != adContext.mRegLock && adContext.mRegLock.isLocked()) {
				adContext.mRegLock.unlock();
			}
		} else if (AdContext.ACTION_REG_DEV_FAIL == event) {
			if (null != adContext.mRegLock && adContext.mRegLock.isLocked()) {
				adContext.mRegLock.unlock();
			}
		} else if (AdContext.ACTION_UNINITIALIZE == event) {
			adContext.uninitModel();
		} else {
			//依次交给各模块处理，直到有模块处理了该消息
			for (IBaseModel model : adContext.mModelList) {
				if (model.dispatch(msg)) {
					break;
				}
			}
		}
	}
}
