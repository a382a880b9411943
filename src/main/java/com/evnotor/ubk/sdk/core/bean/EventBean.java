/*
 * Carries one tracked event: its type and subtype, source and target app ids, ad number and type,
 * user identity, and start and end times. It can be read from JSON with fetchFrom, written as JSON
 * with toJson or toJsonObj, or flattened by getParams into a map of string values keyed by the
 * same field names. fetchFrom reads into locals and assigns the fields only after every key is
 * read, so a failed parse changes nothing.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 事件bean
 */
public class EventBean implements JsonParseRequest, JsonParseResponse, Serializable {

    private static final long serialVersionUID = -5299751926964270099L;
    private int event_id; // 事件编号
    private int type; // 事件类型
    private int sub_type; // 子类型
    private int from_appid;// 来源APP ID
    private int to_appid;// 目标APP ID
    private int adid;// 广告编号
    private int adtype;// 广告类型
    private String ubit;// 用户身份标识
    private long s_time;// 开始时间
    private long e_time;// 结束时间

    /**
     * Every key except adtype is required. A missing one raises JSONException, which is caught
     * here, and the method returns false. adtype defaults to 0. s_time and e_time are read with
     * getLong, so values beyond the int range are kept intact.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {
        try {
            JSONObject jsonobj = new JSONObject(jsonStr);
            int event_id = jsonobj.getInt("event_id");
            int type = jsonobj.getInt("type");
            int sub_type = jsonobj.getInt("sub_type");
            int from_appid = jsonobj.getInt("from_appid");
            int to_appid = jsonobj.getInt("to_appid");
            int adid = jsonobj.getInt("adid");
            int adtype = jsonobj.has("adtype") ? jsonobj.getInt("adtype") : 0;
            String ubit = jsonobj.getString("ubit");
            long s_time = jsonobj.getLong("s_time");
            long e_time = jsonobj.getLong("e_time");

            this.event_id = event_id;
            this.type = type;
            this.sub_type = sub_type;
            this.from_appid = from_appid;
            this.to_appid = to_appid;
            this.adid = adid;
            this.adtype = adtype;
            this.ubit = ubit;
            this.s_time = s_time;
            this.e_time = e_time;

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

    public long getE_time() {
        return e_time;
    }

    public int getEvent_id() {
        return event_id;
    }

    public int getFrom_appid() {
        return from_appid;
    }

    /**
     * Each value is turned into text with String.valueOf. For a null ubit this gives the
     * four-character text "null", whereas toJsonObj leaves the ubit key out. The longs keep full
     * precision, so s_time 123456789012 becomes exactly that digit string.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("event_id", String.valueOf(event_id));
        map.put("type", String.valueOf(type));
        map.put("sub_type", String.valueOf(sub_type));
        map.put("from_appid", String.valueOf(from_appid));
        map.put("to_appid", String.valueOf(to_appid));
        map.put("adid", String.valueOf(adid));
        map.put("adtype", String.valueOf(adtype));
        map.put("ubit", String.valueOf(ubit));
        map.put("s_time", String.valueOf(s_time));
        map.put("e_time", String.valueOf(e_time));

        return map;
    }

    public long getS_time() {
        return s_time;
    }

    public int getSub_type() {
        return sub_type;
    }

    public int getTo_appid() {
        return to_appid;
    }

    public int getType() {
        return type;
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

    public void setE_time(long e_time) {
        this.e_time = e_time;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setFrom_appid(int from_appid) {
        this.from_appid = from_appid;
    }

    public void setS_time(long s_time) {
        this.s_time = s_time;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public void setTo_appid(int to_appid) {
        this.to_appid = to_appid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUbit(String ubit) {
        this.ubit = ubit;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * JSONObject.put with a null ubit removes the key, so the output then has nine keys instead of
     * ten.
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", event_id)
                    .put("type", type)
                    .put("sub_type", sub_type)
                    .put("from_appid", from_appid)
                    .put("to_appid", to_appid)
                    .put("adid", adid)
                    .put("adtype", adtype)
                    .put("ubit", ubit)
                    .put("s_time", s_time)
                    .put("e_time", e_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
