/*
 * Builds the request for fetching ad data: a timestamp, a host screen identifier, an ad request
 * type and a debug flag. The values are given through setters and sent either as a string map or
 * as JSON. The bean only writes and has no parsing method.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 获取广告数据请求bean
 */
public class GetAppListBean implements JsonParseRequest, Serializable {

    private static final long serialVersionUID = 5790622161122451962L;
    ///时间戳
    private long timestamp;
    ///宿主位置标识
    private String screen;
    ///广告请求类型
    private int ad_type;
    ///调试模式
    private int debug;

    public int getAd_type() {
        return ad_type;
    }

    public int getDebug() {
        return debug;
    }

    /**
     * Numeric fields become decimal text. screen goes in unchanged, so the map holds a null value
     * if screen was never set.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(timestamp));
        map.put("screen", screen);
        map.put("ad_type", String.valueOf(ad_type));
        map.put("debug", String.valueOf(debug));
        return map;
    }

    public String getScreen() {
        return screen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * JSONObject.put drops a null screen from the JSON, which leaves three keys.
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp)
                    .put("screen", screen)
                    .put("ad_type", ad_type)
                    .put("debug", debug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
