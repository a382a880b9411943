/*
 * Runs as one model on AdContext's message loop, so saving and reporting happen on that loop's
 * thread. initialize must be called once to schedule the first heartbeat, and each heartbeat then
 * schedules the next. mLastReportTime is set whenever a report is attempted (files exist and the
 * network is up), not only when it succeeds. A failed send therefore also waits out report_delay
 * before the next heartbeat try.
 */
package com.evnotor.ubk.sdk.core.statistic;

import android.os.Message;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.base.net.HttpUtils;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.config.TimeoutConfig;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.IBaseModel;
import com.evnotor.ubk.sdk.core.bean.BaseResponseHeader;
import com.evnotor.ubk.sdk.core.bean.EventBean;
import com.evnotor.ubk.sdk.util.ApiRequester;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计模块: every event is first written to its own file in the event folder, so nothing is lost
 * offline. Stored events are sent together to /ubk/report_event: at once when report_evt_mode
 * (TimeoutConfig.reportEventMode) is 0, otherwise on the heartbeat (every ad_ctx_hb_time) once
 * report_delay has passed since the last report. Files are deleted when the server accepts them.
 */
public class StatisticManager implements IBaseModel {
	public static final String TAG = "StatisticManager";
	private static StatisticManager sInstance = null;

	AdContext mAdContext;
	private long mLastReportTime = 0;
	private int mSeq = 0;

	private StatisticManager(AdContext adContext) {
		mAdContext = adContext;
	}

	/**
	 * Only the AdContext passed on the first call is kept; later arguments are ignored.
	 */
	public static StatisticManager getInstance(AdContext adContext) {
		if (sInstance == null) {
			synchronized (StatisticManager.class) {
				if (sInstance == null) {
					sInstance = new StatisticManager(adContext);
				}
			}
		}
		return sInstance;
	}

	@Override
	public boolean initialize() {
		mAdContext.dispatchEmptyMessageDelay(AdContext.ACTION_HEARTBEAT, TimeoutConfig.heartbeatMs);
		return true;
	}

	@Override
	public boolean dispatch(Message msg) {
		if (msg.what == AdContext.ACTION_ON_EVENT) {
			saveEvent((EventBean) msg.obj);
			if (TimeoutConfig.reportEventMode == 0) {
				report();
			}
		} else if (msg.what == AdContext.ACTION_REPORT) {
			report();
		} else if (msg.what == AdContext.ACTION_HEARTBEAT) {
			// mLastReportTime starts at 0, so the first heartbeat always calls report.
			if (System.currentTimeMillis() - mLastReportTime >= TimeoutConfig.reportDelayMs) {
				report();
			}
			// Rescheduled after every heartbeat, whether or not it reported, so the loop keeps
			// going.
			mAdContext.dispatchEmptyMessageDelay(AdContext.ACTION_HEARTBEAT, TimeoutConfig.heartbeatMs);
		} else {
			return false;
		}
		return true;
	}

	private void saveEvent(EventBean bean) {
		// The counter separates events with the same s_time within this process, e.g.
		// 1700000000000_0.evt and 1700000000000_1.evt. It restarts at 0 with the process.
		String path = ServerConfig.getEventDir() + "/" + bean.getS_time() + "_" + (mSeq++) + ".evt";
		try {
			FileUtils.writeText(path, bean.toJson());
		} catch (Exception e) {
			// A failed write drops the event, which is only logged.
			Logger.error(TAG, "saveEvent " + e);
		}
	}

	/** Sends every stored event in one request; runs on the worker thread. */
	private void report() {
		File[] files = new File(ServerConfig.getEventDir()).listFiles();
		if (files == null || files.length == 0 || !NetworkUtils.isNetworkAvailable(mAdContext.getAppContext())) {
			return;
		}
		mLastReportTime = System.currentTimeMillis();
		List<File> sent = new ArrayList<File>();
		JSONArray data = new JSONArray();
		for (File file : files) {
			try {
				data.put(new JSONObject(FileUtils.readText(file.getAbsolutePath())));
				// A file that cannot be read or parsed is left out of the batch and stays on disk.
				sent.add(file);
			} catch (Exception e) {
				Logger.error(TAG, "read " + file + " " + e);
			}
		}
		String content = new HttpUtils().post(ServerConfig.releaseHost + ApiRequester.PATH_REPORT,
				ApiRequester.buildHeader(ApiRequester.PATH_REPORT, mAdContext.getDeviceId(),
						mAdContext.getAppInfo(), data.toString()));
		BaseResponseHeader header = new BaseResponseHeader();
		// Files are deleted only on retcode 0; on any other result all of them stay and go out
		// again with the next report.
		if (!TextUtils.isEmpty(content) && header.fetchFrom(content) && header.getRetcode() == 0) {
			for (File file : sent) {
				FileUtils.deleteFile(file);
			}
			Logger.debug(TAG, "reported " + sent.size() + " events");
		}
	}

	@Override
	public void release() {
	}
}
