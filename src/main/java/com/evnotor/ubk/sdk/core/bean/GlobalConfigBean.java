/*
 * Holds the SDK-wide settings the server sends: an on/off value, a host, an ad scheduling mode, ad
 * polling and heartbeat intervals, event reporting delay, mode and debug flag, a download
 * heartbeat and an installed-apk deletion flag. fetchFrom is the only way it takes in JSON. It
 * starts every value from static defaults in ServerConfig, ReportConfig, TimeoutConfig and
 * RequestConfig, then overrides each one whose key is present. Values are stored only after the
 * whole object parses and are read back through getters; there is no JSON output.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.ReportConfig;
import com.evnotor.ubk.sdk.config.RequestConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.config.TimeoutConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 全局配置bean
 */
public class GlobalConfigBean implements JsonParseResponse, Serializable {

    private static final long serialVersionUID = -7122993283533033192L;
    ///sdk开关
    private int sdk_on;
    // 宿主地址
    private String host;
    /**
     * Scheduling mode for ads, taken from ReportConfig.adScheduleMode when the JSON lacks the key.
     */
    private int ad_schdule_mode;
    ///获取广告时间间隔
    private int ad_get_app_times;
    /// 广告活动心跳时间
    private int ad_ctx_hb_time;
    /// 上报间隔
    private int report_delay;
    /// 事件上报服务器的模式
    private int report_evt_mode;
    /// 日志调试标记
    private int report_debug_log;

    /// 下载心跳间隔
    private int down_hb_time;
    /// 安装成功后是否立即删除apk文件
    private int down_imme_del_if_installed;

    /**
     * Null or empty input returns false with no field changed.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        // Defaults are read from the config classes on each call, not from the current fields. A
        // key missing from the JSON therefore resets that setting to its config default, even if
        // an earlier fetchFrom set it. For example, {"sdk_on":0} gives sdk_on 0, host from
        // ServerConfig.releaseHost and report_debug_log 0.
        int sdk_on = ServerConfig.sdkOn;
        String host = ServerConfig.releaseHost;
        int ad_schdule_mode = ReportConfig.adScheduleMode;
        int ad_get_app_times = ReportConfig.pollIntervalMs;
        int ad_ctx_hb_time = TimeoutConfig.heartbeatMs;
        int report_delay =  TimeoutConfig.reportDelayMs;
        int report_evt_mode =  TimeoutConfig.reportEventMode;
        // report_debug_log is the only setting with no config default; it is 0 unless the JSON
        // sets it.
        int report_debug_log =  0;
        int down_hb_time =  RequestConfig.downloadHeartbeatMs;
        int down_imme_del_if_installed =  RequestConfig.deleteApkIfInstalled;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            sdk_on = jsonObject.has("sdk_on") ? jsonObject.getInt("sdk_on") : sdk_on;
            host = jsonObject.has("host") ? jsonObject.getString("host") : host;
            ad_schdule_mode = jsonObject.has("ad_schdule_mode") ? jsonObject.getInt("ad_schdule_mode") : ad_schdule_mode;
            ad_get_app_times = jsonObject.has("ad_get_app_times") ? jsonObject.getInt("ad_get_app_times") : ad_get_app_times;
            ad_ctx_hb_time = jsonObject.has("ad_ctx_hb_time") ? jsonObject.getInt("ad_ctx_hb_time") : ad_ctx_hb_time;
            report_delay = jsonObject.has("report_delay") ? jsonObject.getInt("report_delay") : report_delay;
            report_evt_mode = jsonObject.has("report_evt_mode") ? jsonObject.getInt("report_evt_mode") : report_evt_mode;
            report_debug_log = jsonObject.has("report_debug_log") ? jsonObject.getInt("report_debug_log") : 0;

            down_hb_time = jsonObject.has("down_hb_time") ?
                    jsonObject.getInt("down_hb_time") : down_hb_time;
            down_imme_del_if_installed = jsonObject.has("down_imme_del_if_installed") ?
                    jsonObject.getInt("down_imme_del_if_installed") : down_imme_del_if_installed;

            // This point is reached only when every present key had a usable type. A JSONException
            // from, say, a non-numeric sdk_on skips these assignments and returns false, which
            // keeps the previous settings.
            this.sdk_on = sdk_on;
            this.host = host;
            this.ad_schdule_mode = ad_schdule_mode;
            this.ad_get_app_times = ad_get_app_times;
            this.ad_ctx_hb_time = ad_ctx_hb_time;
            this.report_delay = report_delay;
            this.report_evt_mode = report_evt_mode;
            this.report_debug_log = report_debug_log;
            this.down_hb_time = down_hb_time;
            this.down_imme_del_if_installed = down_imme_del_if_installed;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAd_ctx_hb_time() {
        return ad_ctx_hb_time;
    }

    public int getAd_get_app_times() {
        return ad_get_app_times;
    }

    public int getAd_schdule_mode() {
        return ad_schdule_mode;
    }

    public int getDown_hb_time() {
        return down_hb_time;
    }

    public int getDown_imme_del_if_installed() {
        return down_imme_del_if_installed;
    }

    public String getHost() {
        return host;
    }

    public int getReport_debug_log() {
        return report_debug_log;
    }

    public int getReport_delay() {
        return report_delay;
    }

    public int getReport_evt_mode() {
        return report_evt_mode;
    }

    public int getSdk_on() {
        return sdk_on;
    }

    public void setAd_ctx_hb_time(int ad_ctx_hb_time) {
        this.ad_ctx_hb_time = ad_ctx_hb_time;
    }

    public void setAd_get_app_times(int ad_get_app_times) {
        this.ad_get_app_times = ad_get_app_times;
    }

    public void setAd_schdule_mode(int ad_schdule_mode) {
        this.ad_schdule_mode = ad_schdule_mode;
    }

    public void setDown_hb_time(int down_hb_time) {
        this.down_hb_time = down_hb_time;
    }

    public void setDown_imme_del_if_installed(int down_imme_del_if_installed) {
        this.down_imme_del_if_installed = down_imme_del_if_installed;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setReport_debug_log(int report_debug_log) {
        this.report_debug_log = report_debug_log;
    }

    public void setReport_delay(int report_delay) {
        this.report_delay = report_delay;
    }

    public void setReport_evt_mode(int report_evt_mode) {
        this.report_evt_mode = report_evt_mode;
    }

    public void setSdk_on(int sdk_on) {
        this.sdk_on = sdk_on;
    }

}
