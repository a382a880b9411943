/*
 * Parses one app's JSON record, made of app-level fields and an adlist array, into this bean and a
 * list of AdInfoBean, and can write it back out. In fetchFrom each ad is parsed by
 * AdInfoBean.fetchFrom and then given the app's appid and pkg_name, so those app-level values win
 * over anything in the ad's own JSON. AppRecommendInfoBean builds its applist from instances of
 * this class.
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
 * 应用广告实体 (单个应用的多个广告，外层包装应用信息)
 */
public class AppAdInfoBean implements JsonParseRequest, JsonParseResponse,
        Serializable {
    private static final long serialVersionUID = -6542577648736957567L;

    /**
     * Read with getInt and then widened, so parsed values stay within int range.
     */
    private long appid;

    private String appname;

    private String pkg_name;

    private int sort;

    private List<AdInfoBean> adlist;

    @Override
    public boolean fetchFrom(String jsonStr) {
        // Values are parsed into locals and assigned only after the loop finishes; a JSONException
        // returns false and leaves the fields unchanged.
        long appid = 0;
        String appname;
        String pkg_name = "";
        int sort;
        List<AdInfoBean> adList = new ArrayList<AdInfoBean>();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // appid, appname, sort and adlist are required; pkg_name defaults to "" when absent.
            appid = obj.getInt("appid");
            appname = obj.getString("appname");
            if (obj.has("pkg_name")) {
                pkg_name = obj.getString("pkg_name");
            }
            sort = obj.getInt("sort");
            JSONArray arrayAdList = obj.getJSONArray("adlist");
            int adListCount = arrayAdList.length();
            for (int j = 0; j < adListCount; j++) {
                // Each element is cast to JSONObject. An element that is not an object throws
                // ClassCastException, which the JSONException handler does not catch.
                JSONObject ob = (JSONObject) arrayAdList.get(j);
                AdInfoBean adInfo = new AdInfoBean();
                adInfo.fetchFrom(ob.toString());
                // Example: with appid 42 and no pkg_name key, every ad gets appid 42 and pkg_name
                // "", replacing any pkg_name the ad itself carried.
                adInfo.setAppid((int) appid);
                adInfo.setPkg_name(pkg_name);
                adList.add(adInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.appid = appid;
        this.appname = appname;
        this.pkg_name = pkg_name;
        this.sort = sort;
        this.adlist = adList;
        return true;
    }

    public List<AdInfoBean> getAdlist() {
        return adlist;
    }

    public long getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getSort() {
        return sort;
    }

    public void setAdlist(List<AdInfoBean> adlist) {
        this.adlist = adlist;
    }

    public void setAppid(long appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * Adds each ad's toJsonObj() output. An empty or null list gives an empty array.
     */
    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        JSONArray adlist = new JSONArray();
        if (this.adlist != null) {
            for (int i = 0; i < this.adlist.size(); i++) {
                adlist.put(this.adlist.get(i).toJsonObj());
            }
        }
        try {
            obj.put("appid", appid).put("appname", appname)
                    .put("pkg_name", pkg_name).put("sort", sort)
                    .put("adlist", adlist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
