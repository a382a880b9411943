/*
 * Common header fields for outgoing requests, with two mirrored outputs: getParams gives a string
 * map and toJsonObj a JSON object, both with the same eight keys. Values arrive only through
 * setters. There is no parse method, and unlike most of the other beans the class is not
 * Serializable.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request Header.<br>
 * 请求头
 */
public class BaseRequestHeader implements JsonParseRequest {

    /**
     * A long, unlike the int appid, so it is read and written without narrowing.
     */
    private long devid;

    private int appid;

    private String sdk_ver;

    private String app_ver;

    private String channel;

    private int os_type;

    private String sign;

    /**
     * Sent exactly as set; nothing in this class encodes or signs it, and sign is likewise a plain
     * string from the caller.
     */
    private String data;

    public String getApp_ver() {
        return app_ver;
    }

    public int getAppid() {
        return appid;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public long getDevid() {
        return devid;
    }

    public int getOs_type() {
        return os_type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Numeric fields become decimal text: devid 9000000000 gives "9000000000", and an unset
        // os_type gives "0". Null strings stay as null map values.
        map.put("devid", String.valueOf(devid));
        map.put("appid", String.valueOf(appid));
        map.put("sdk_ver", sdk_ver);
        map.put("app_ver", app_ver);
        map.put("channel", channel);
        map.put("os_type", String.valueOf(os_type));
        map.put("sign", sign);
        map.put("data", data);
        return map;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getSign() {
        return sign;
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

    public void setData(String data) {
        this.data = data;
    }

    public void setDevid(long devid) {
        this.devid = devid;
    }

    public void setOs_type(int os_type) {
        this.os_type = os_type;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            // Null string fields are left out of the JSON because org.json removes a key put with
            // null, whereas getParams keeps them.
            obj.put("devid", devid).put("appid", appid).put("sdk_ver", sdk_ver)
                    .put("app_ver", app_ver).put("channel", channel)
                    .put("os_type", os_type).put("sign", sign).put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
