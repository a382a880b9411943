/*
 * Describes one package activity record: source and target app ids, ad number and type, user
 * identity, package name and an install event value. Instances come from the field constructor or
 * from fetchFrom. toJson and toJsonObj write the seven fields back under the same keys, and
 * PkgActiveListBean builds and writes lists of these records. getParams returns null, so a record
 * has no map form of its own.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 包活跃信息bean
 */
public class PkgActiveInfoBean implements JsonParseRequest, JsonParseResponse,
        Serializable {

    private static final long serialVersionUID = 6184933631857327634L;
    private int from_appid;// 来源APP ID
    private int to_appid;// 目标APP ID
    private int adid;// 广告编号
    private int adtype;// 广告类型
    private String ubit;// 用户身份标识
    private String pkg_name;// 包名
    private int event_installed;// 事件类型

    /**
     * event_installed is already 0 by Java's field defaults; ubit and pkg_name stay null until
     * set.
     */
    public PkgActiveInfoBean() {
        this.event_installed = 0;
    }

    public PkgActiveInfoBean(int from_appid, int to_appid, int adid,
                             int adtype, String ubit, String pkg_name, int event_installed) {
        super();
        this.from_appid = from_appid;
        this.to_appid = to_appid;
        this.adid = adid;
        this.adtype = adtype;
        this.ubit = ubit;
        this.pkg_name = pkg_name;
        this.event_installed = event_installed;
    }

    /**
     * from_appid, to_appid and adid are required. Missing any of them raises JSONException and
     * returns false with no field changed. The other keys are optional: adtype and event_installed
     * fall back to 0, ubit and pkg_name to "". So {"from_appid":1,"to_appid":2,"adid":3} gives a
     * record with empty ubit and pkg_name and zeros elsewhere.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int from_appid = jsonObject.getInt("from_appid");
            int to_appid = jsonObject.getInt("to_appid");
            int adid = jsonObject.getInt("adid");
            int adtype = jsonObject.has("adtype") ? jsonObject.getInt("adtype") : 0;
            String ubit = "";
            String pkg_name = "";
            int event_installed = 0;

            if (jsonObject.has("ubit")) {
                ubit = jsonObject.getString("ubit");
            }
            if (jsonObject.has("pkg_name")) {
                pkg_name = jsonObject.getString("pkg_name");
            }
            if (jsonObject.has("event_installed")) {
                event_installed = jsonObject.getInt("event_installed");
            }

            this.from_appid = from_appid;
            this.to_appid = to_appid;
            this.adid = adid;
            this.adtype = adtype;
            this.ubit = ubit;
            this.pkg_name = pkg_name;
            this.event_installed = event_installed;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAdid() {
        return adid;
    }

    public int getAdtype() {
        return adtype;
    }

    public int getEvent_installed() {
        return event_installed;
    }

    public int getFrom_appid() {
        return from_appid;
    }

    /**
     * Returns null; the list bean writes these records through toJsonObj instead.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getTo_appid() {
        return to_appid;
    }

    public String getUbit() {
        return ubit;
    }

    public void setAdid(int adid) {
        this.adid = adid;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setEvent_installed(int event_installed) {
        this.event_installed = event_installed;
    }

    public void setFrom_appid(int from_appid) {
        this.from_appid = from_appid;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setTo_appid(int to_appid) {
        this.to_appid = to_appid;
    }

    public void setUbit(String ubit) {
        this.ubit = ubit;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * A null ubit or pkg_name, possible after the default constructor, is left out by
     * JSONObject.put. fetchFrom then reads it back as "".
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from_appid", from_appid)
                    .put("to_appid", to_appid)
                    .put("adid", adid)
                    .put("adtype", adtype)
                    .put("ubit", ubit)
                    .put("pkg_name", pkg_name)
                    .put("event_installed", event_installed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
