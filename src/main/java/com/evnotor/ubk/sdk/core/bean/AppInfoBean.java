/*
 * Carries identifying details of the host app for outgoing requests. getParams turns them into a
 * string map and toJsonObj into a JSON object. Both use the same seven keys, and neither includes
 * app_key, which is kept only for its getter. There is no parse method, so values arrive only
 * through setters.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息
 */
public class AppInfoBean implements JsonParseRequest, Serializable {

    private static final long serialVersionUID = 4943554469092413327L;

    /**
     * Stored and returned, but absent from both getParams and toJsonObj.
     */
    private String app_key;

    private int appid;

    private String pkg_name;

    private String app_ver;

    private String sdk_ver;

    private String channel;

    private String app_sign;

    private String tag;

    public String getApp_key() {
        return app_key;
    }

    public String getApp_sign() {
        return app_sign;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public int getAppid() {
        return appid;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public Map<String, String> getParams() {
        // appid is converted with String.valueOf, so an unset appid is sent as "0". Null string
        // fields are kept as null map values.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", String.valueOf(appid));
        map.put("pkg_name", pkg_name);
        map.put("app_ver", app_ver);
        map.put("sdk_ver", sdk_ver);
        map.put("channel", channel);
        map.put("app_sign", app_sign);
        map.put("tag", tag);
        return map;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getTag() {
        return tag;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_sign(String app_sign) {
        this.app_sign = app_sign;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            // Unlike getParams, this drops any null string field, because org.json removes a key
            // whose put value is null.
            obj.put("appid", appid).put("pkg_name", pkg_name)
                    .put("app_ver", app_ver).put("sdk_ver", sdk_ver)
                    .put("channel", channel).put("app_sign", app_sign)
                    .put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
