/*
 * Holds the download prompt setting. fetchFrom fills prompt_type from server JSON, and toJson or
 * toJsonObj write the current value back out as a one-key object.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示信息实体: prompt_type 1 asks before downloading when not on Wi-Fi.
 */
public class ShowInfoBean implements JsonParseRequest, JsonParseResponse, Serializable {

    private static final long serialVersionUID = 2470921553064870316L;

    /**
     * 下载提示类型
     */
    private int prompt_type;

    /**
     * prompt_type is optional and defaults to 0.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            // A numeric string such as "1" is coerced to 1, while a value that is not a number
            // falls back to 0.
            prompt_type = obj.optInt("prompt_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only text that does not parse as a JSON object lands here, and prompt_type then
            // keeps its previous value.
            return false;
        }
        return true;
    }

    public int getPrompt_type() {
        return prompt_type;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("prompt_type", prompt_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
