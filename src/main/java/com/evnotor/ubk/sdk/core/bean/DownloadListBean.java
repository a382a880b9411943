/*
 * Wraps a list of download records under the JSON key down_list. Parsing and writing of each entry
 * is delegated to DownloadInfoBean.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 下载列表信息bean
 */
public class DownloadListBean implements JsonParseRequest, JsonParseResponse, Serializable {
    private static final long serialVersionUID = 3121806784407139431L;
    private List<DownloadInfoBean> downList = new ArrayList<>();

    /**
     * Empty or null input returns false at once. Entries are collected in a new list that replaces
     * downList only after the whole array is read, so a JSONException leaves the old list in
     * place. The result of each entry's own fetchFrom is not checked: an entry lacking a required
     * key is still added, with the zero or null values of a newly built bean.
     */
    @Override
    public boolean fetchFrom(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        List<DownloadInfoBean> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray downArray = jsonObject.getJSONArray("down_list");
            for (int i = 0; i < downArray.length(); i++) {
                JSONObject downInfoObj = (JSONObject) downArray.get(i);
                DownloadInfoBean downloadInfoBean = new DownloadInfoBean();
                downloadInfoBean.fetchFrom(downInfoObj.toString());
                infos.add(downloadInfoBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.downList = infos;
        return true;
    }

    public List<DownloadInfoBean> getDownList() {
        return downList;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public void setDownList(List<DownloadInfoBean> downList) {
        this.downList = downList;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * A null downList is written as an empty down_list array rather than being left out.
     */
    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (downList != null) {
                for (int i = 0; i < downList.size(); i++) {
                    jsonArray.put(i, downList.get(i).toJsonObj());
                }
            }
            jsonObject.put("down_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
