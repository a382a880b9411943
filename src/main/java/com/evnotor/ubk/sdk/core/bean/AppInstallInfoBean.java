/*
 * Describes one installed app for outgoing JSON: setters fill six fields and toJsonObj writes them
 * under keys of the same names. There is no parse method, and getParams returns null, so JSON is
 * its only output form.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已安装应用列表
 */
public class AppInstallInfoBean implements JsonParseRequest, Serializable {
    private static final long serialVersionUID = -5776333274600807679L;

    private String app_name;

    private String pkg_name;

    private String app_ver;

    /**
     * 创建时间
     */
    private long app_c_time;

    /**
     * 应用类型
     */
    private int app_type = 1;

    /**
     * 修改时间
     */
    private long app_m_time;

    public long getApp_c_time() {
        return app_c_time;
    }

    public long getApp_m_time() {
        return app_m_time;
    }

    public String getApp_name() {
        return app_name;
    }

    /**
     * Returns 1 unless setApp_type changed it, since the field starts at 1 rather than 0.
     */
    public int getApp_type() {
        return app_type;
    }

    public String getApp_ver() {
        return app_ver;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than a map of the fields.
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setApp_c_time(long app_c_time) {
        this.app_c_time = app_c_time;
    }

    public void setApp_m_time(long app_m_time) {
        this.app_m_time = app_m_time;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            // The two times are longs written as JSON numbers, and are 0 if never set, while
            // app_type defaults to 1. Null string fields are omitted because org.json drops null
            // values.
            obj.put("app_name", app_name).put("pkg_name", pkg_name)
                    .put("app_ver", app_ver).put("app_c_time", app_c_time)
                    .put("app_type", app_type).put("app_m_time", app_m_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
