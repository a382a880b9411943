/*
 * Contract for SDK managers: initialize, claim posted messages, release.
 */
package com.evnotor.ubk.sdk.core;

import android.os.Message;

public interface IBaseModel {
	public boolean	initialize();
	public boolean dispatch(Message msg);
	public void release();
}
