/*
 * Collects device details for outgoing requests. getParams and toJsonObj emit the same nine keys,
 * one as a string map and the other as JSON. The class implements the response interface, but
 * fetchFrom never reads its argument, so values come only from setters.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DevInfoBean implements JsonParseRequest, JsonParseResponse,
        Serializable {
    private static final long serialVersionUID = 4308494551677646920L;

    private String imei;

    private String imsi;

    private String screen;

    /**
     * Stored and sent as given; no format is checked.
     */
    private String mobile;

    /**
     * 运营商
     */
    private int operators;

    /**
     * 联网方式
     */
    private int net_type;

    private String brand;

    private String adr_ver;

    private long dev_time;

    public String getAdr_ver() {
        return adr_ver;
    }

    public String getBrand() {
        return brand;
    }

    public long getDev_time() {
        return dev_time;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMobile() {
        return mobile;
    }

    public int getNet_type() {
        return net_type;
    }

    public int getOperators() {
        return operators;
    }

    @Override
    public Map<String, String> getParams() {
        // The ints and the long are converted with String.valueOf, so an unset operators field
        // gives "0". Null string fields stay as null values in the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("screen", screen);
        map.put("mobile", mobile);
        map.put("operators", String.valueOf(operators));
        map.put("net_type", String.valueOf(net_type));
        map.put("brand", brand);
        map.put("adr_ver", adr_ver);
        map.put("dev_time", String.valueOf(dev_time));
        return map;
    }

    public String getScreen() {
        return screen;
    }

    public void setAdr_ver(String adr_ver) {
        this.adr_ver = adr_ver;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDev_time(long dev_time) {
        this.dev_time = dev_time;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            // Null strings are dropped here because org.json removes keys put with null, so this
            // output can have fewer keys than getParams.
            obj.put("imei", imei).put("imsi", imsi).put("screen", screen)
                    .put("mobile", mobile).put("operators", operators)
                    .put("net_type", net_type).put("brand", brand)
                    .put("adr_ver", adr_ver).put("dev_time", dev_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public boolean fetchFrom(String s) {
        // Always returns false without reading s, so parsing JSON into this bean always reports
        // failure and leaves every field unchanged.
        return false;
    }

}
