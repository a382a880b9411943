/*
 * Holds an ad's click behaviour, parsed from the clickdo object that AdInfoBean passes in.
 * toJsonObj writes it back under the same three keys. The values are plain ints and a URL string
 * that this class does not interpret.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击动作实体
 */
public class ClickActionBean implements JsonParseRequest, JsonParseResponse,
        Serializable {

    private static final long serialVersionUID = -8981805827874475013L;

    /**
     * 点击操作类型
     */
    private int click_type;

    /**
     * 点击链接
     */
    private String click_url;

    /**
     * 是否关闭广告
     */
    private int is_closed;

    @Override
    public boolean fetchFrom(String jsonStr) {
        // These defaults never reach the fields. A missing key throws and returns false before the
        // assignments, so on failure the fields keep their previous values, which are 0 and null
        // for a new bean.
        int click_type = 1;
        int is_closed = 1;
        String click_url = "";
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // All three keys are required. For example, {"click_type":2,"is_closed":0} has no
            // click_url, so the getString call throws and the method returns false.
            click_type = obj.getInt("click_type");
            is_closed = obj.getInt("is_closed");
            click_url = obj.getString("click_url");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.click_type = click_type;
        this.click_url = click_url;
        this.is_closed = is_closed;
        return true;
    }

    public int getClick_type() {
        return click_type;
    }

    public String getClick_url() {
        return click_url;
    }

    public int getIs_closed() {
        return is_closed;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than a parameter map.
        return null;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setIs_closed(int is_closed) {
        this.is_closed = is_closed;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("click_type", click_type).put("click_url", click_url)
                    .put("is_closed", is_closed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
