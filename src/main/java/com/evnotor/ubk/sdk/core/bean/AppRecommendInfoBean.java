/*
 * Top-level wrapper for a recommended-app response: a timestamp plus an applist array. Each array
 * element is parsed by AppAdInfoBean.fetchFrom, which in turn parses each of its ads through
 * AdInfoBean. toJsonObj mirrors the same structure by calling each entry's toJsonObj.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用消息返回实体<br>
 * 外层包装类
 */
public class AppRecommendInfoBean implements JsonParseRequest,
        JsonParseResponse, Serializable {

    private static final long serialVersionUID = 7933069399065994308L;

    private long timestamp;

    private List<AppAdInfoBean> applist;

    @Override
    public boolean fetchFrom(String jsonStr) {
        // The list is built locally and assigned together with the timestamp at the end of the try
        // block. A missing timestamp or applist key therefore returns false without touching the
        // fields.
        long timestamp = 0;
        List<AppAdInfoBean> appList = new ArrayList<AppAdInfoBean>();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // getLong accepts any JSON integer in long range, for example 1234567890123, which
            // would not fit an int.
            timestamp = obj.getLong("timestamp");
            JSONArray arrayAppList = obj.getJSONArray("applist");
            int appCount = arrayAppList.length();
            for (int i = 0; i < appCount; i++) {
                // The cast requires every element to be a JSON object. Any other element throws
                // ClassCastException, which is not a JSONException and escapes this method.
                JSONObject o = (JSONObject) arrayAppList.get(i);
                AppAdInfoBean app = new AppAdInfoBean();
                app.fetchFrom(o.toString());
                appList.add(app);
            }
            this.timestamp = timestamp;
            this.applist = appList;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public List<AppAdInfoBean> getApplist() {
        return applist;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setApplist(List<AppAdInfoBean> applist) {
        this.applist = applist;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * Puts each app entry's toJsonObj() output. A null list is written as an empty array.
     */
    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        JSONArray arrayAppList = new JSONArray();
        if (this.applist != null) {
            for (int i = 0; i < this.applist.size(); i++) {
                arrayAppList.put(this.applist.get(i).toJsonObj());
            }
        }
        try {
            obj.put("timestamp", timestamp).put("applist", arrayAppList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
