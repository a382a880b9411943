/*
 * Holds one app download record and converts it to and from JSON. A record is built either from an
 * ad bean plus a user identity string, or by fetchFrom reading a JSON object. toJson and toJsonObj
 * write the same ten keys back out. fetchFrom parses into local variables and copies them to the
 * fields only after every read succeeds, so a failed parse leaves the object as it was. getParams
 * returns null, so this bean has no form-parameter version.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 下载箱下载的apk信息bean
 */
public class DownloadInfoBean implements JsonParseRequest, JsonParseResponse, Serializable {

    private static final long serialVersionUID = -3817290447170484098L;
    /// 目标APP ID
    private int appid;
    /// 广告编号
    private int adid;
    /// 广告类型
    private int adtype;
    /// 用户身份标识
    private String ubit;
    /// 下载地址
    private String down_url;
    /// 默认下载地址
    private String ad_def_down_url;
    /// 包名
    private String pkg_name;
    /// 签名信息
    private String md5_sign;
    /// 下载状态
    private int status;
    /// 允许的网络类型
    private int allow_net;

    public DownloadInfoBean() {
    }

    /**
     * Copies the ad's identifiers and package data, and status stays at its default 0.
     * TextUtils.isEmpty counts null as empty, so a null or empty download URL from the ad becomes
     * "" here. pkg_name and md5_sign are copied as they are and may be null.
     */
    public DownloadInfoBean(AdInfoBean adBean, String ubit) {
        appid = adBean.getAppid();
        this.ubit = ubit;
        this.down_url = TextUtils.isEmpty(adBean.getAd_down_url()) ? "" : adBean.getAd_down_url();
        this.ad_def_down_url = TextUtils.isEmpty(adBean.getAd_def_down_url()) ? "" : adBean.getAd_def_down_url();
        this.pkg_name = adBean.getPkg_name();
        this.md5_sign = adBean.getMd5_sign();
        this.adid = adBean.getAd_id();
        this.adtype = adBean.getAd_type();
        // Every bean built from an ad starts with allow_net 3; fetchFrom takes it from the JSON.
        this.allow_net = 3;
    }

    /**
     * Keys appid, adid, ubit, down_url and pkg_name are required: getInt or getString throws
     * JSONException when one is missing, and the method returns false. The rest are optional.
     * adtype, status and allow_net fall back to 0, ad_def_down_url to "" and md5_sign to null. For
     * example, {"appid":5,"adid":9,"ubit":"u","down_url":"d","pkg_name":"p"} yields adtype 0,
     * status 0 and allow_net 0.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {
        try {
            JSONObject jsonobj = new JSONObject(jsonStr);
            int appid = jsonobj.getInt("appid");
            int adid = jsonobj.getInt("adid");
            int adtype = jsonobj.has("adtype") ? jsonobj.getInt("adtype") : 0;
            String ubit = jsonobj.getString("ubit");
            String down_url = jsonobj.getString("down_url");
            String pkg_name = jsonobj.getString("pkg_name");
            int status = jsonobj.has("status")?jsonobj.getInt("status"):0;
            String ad_def_down_url = jsonobj.has("ad_def_down_url") ? jsonobj.getString("ad_def_down_url") : "";
            String md5_sign = jsonobj.has("md5_sign") ? jsonobj.getString("md5_sign") : null;
            int allow_net = jsonobj.has("allow_net") ? jsonobj.getInt("allow_net") : 0;

            this.appid = appid;
            this.adtype = adtype;
            this.adid = adid;
            this.ubit = ubit;
            this.down_url = down_url;
            this.pkg_name = pkg_name;
            this.status = status;
            this.ad_def_down_url = ad_def_down_url;
            this.md5_sign = md5_sign;
            this.allow_net = allow_net;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAd_def_down_url() {
        return ad_def_down_url;
    }

    public int getAdid() {
        return adid;
    }

    public int getAdtype() {
        return adtype;
    }

    public int getAllow_net() {
        return allow_net;
    }

    public int getAppid() {
        return appid;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getMd5_sign() {
        return md5_sign;
    }

    /**
     * Returns null rather than a map, so callers get no form parameters from this bean.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getStatus() {
        return status;
    }

    public String getUbit() {
        return ubit;
    }

    public void setAd_def_down_url(String ad_def_down_url) {
        this.ad_def_down_url = ad_def_down_url;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setAllow_net(int allow_net) {
        this.allow_net = allow_net;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setMd5_sign(String md5_sign) {
        this.md5_sign = md5_sign;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUbit(String ubit) {
        this.ubit = ubit;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * When md5_sign is null, JSONObject.put drops the key instead of writing a null value.
     * fetchFrom reads a missing md5_sign back as null, so that field comes through a round trip
     * unchanged.
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid)
                    .put("adid", adid)
                    .put("adtype", adtype)
                    .put("ubit", ubit)
                    .put("down_url", down_url)
                    .put("pkg_name", pkg_name)
                    .put("status", status)
                    .put("ad_def_down_url", ad_def_down_url)
                    .put("md5_sign", md5_sign)
                    .put("allow_net", allow_net);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
