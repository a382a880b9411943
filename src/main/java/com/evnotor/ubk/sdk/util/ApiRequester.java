/*
 * Builds signed requests to the ad server and sends them with HttpUtils. buildHeader fills the
 * common header fields from AppInfoBean and then signs them. Each request method picks a path and
 * a JSON data payload. The config and register calls block and return the raw response text. The
 * recommend call posts asynchronously and hands its result to the callback.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;

import com.evnotor.ubk.sdk.base.net.HttpUtils;
import com.evnotor.ubk.sdk.base.net.IHttpResponse;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AppInfoBean;
import com.evnotor.ubk.sdk.core.bean.BaseRequestHeader;
import com.evnotor.ubk.sdk.core.bean.DevInfoBean;
import com.evnotor.ubk.sdk.core.bean.GetAppListBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ad server's API: each call POSTs a BaseRequestHeader whose data is the JSON payload,
 * signed with the app key over the other fields.
 */
public class ApiRequester {
    private static final String TAG = "ApiRequester";
    public static final String PATH_CONFIG = "/ubk/get_config";
    public static final String PATH_REGISTER = "/ubk/register_dev";
    public static final String PATH_RECOMMEND = "/ubk/app_recommend";
    public static final String PATH_REPORT = "/ubk/report_event";

    public static BaseRequestHeader buildHeader(String path, long devid, AppInfoBean appInfo, String data) {
        BaseRequestHeader header = new BaseRequestHeader();
        header.setDevid(devid);
        header.setAppid(appInfo.getAppid());
        header.setSdk_ver(appInfo.getSdk_ver());
        header.setApp_ver(appInfo.getApp_ver());
        header.setChannel(appInfo.getChannel());
        header.setOs_type(1);
        header.setData(data);
        // The signature is computed over a copy of the header params with any sign entry removed,
        // so it never covers itself.
        HashMap<String, String> params = new HashMap<String, String>(header.getParams());
        params.remove("sign");
        try {
            // The HTTP method and path go into the signature along with the params and the app
            // key.
            header.setSign(SignUtils.hmacSha1Sign("POST", path, params, appInfo.getApp_key()));
        } catch (Exception e) {
            // If signing fails, the header is still returned with its sign left unset.
            Logger.error(TAG, "sign " + e);
        }
        return header;
    }

    public static String requestGlobalConfig(Context context, long devid, AppInfoBean appInfo) {
        return new HttpUtils().post(ServerConfig.releaseHost + PATH_CONFIG,
                buildHeader(PATH_CONFIG, devid, appInfo, appInfo.toJson()));
    }

    public static String requestRegisterDev(Context context, AppInfoBean appInfo, DevInfoBean devInfo) {
        Map<String, String> data = new HashMap<String, String>(appInfo.getParams());
        data.putAll(devInfo.getParams());
        return new HttpUtils().post(ServerConfig.releaseHost + PATH_REGISTER,
                buildHeader(PATH_REGISTER, 0, appInfo, new JSONObject(data).toString()));
    }

    public static void requestAppRecommend(Context context, long timestamp, IHttpResponse callback) {
        AdContext adContext = AdContext.getInstance(context);
        GetAppListBean req = new GetAppListBean();
        req.setTimestamp(timestamp);
        req.setScreen(adContext.getDevInfo().getScreen());
        req.setAd_type(0);
        req.setDebug(ServerConfig.debugEnabled ? 1 : 0);
        new HttpUtils().asynPost(ServerConfig.releaseHost + PATH_RECOMMEND,
                buildHeader(PATH_RECOMMEND, adContext.getDeviceId(), adContext.getAppInfo(), req.toJson()), callback);
    }
}
