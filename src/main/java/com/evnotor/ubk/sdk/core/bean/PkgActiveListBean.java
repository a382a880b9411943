/*
 * Carries a list of package activity records together with a sign string, a timestamp and an SDK
 * version. It can be read from JSON and written as JSON or as a string map. The list is stored
 * under the key activeList, and each entry is handled by PkgActiveInfoBean. fetchFrom assigns its
 * fields only after the whole object, list included, has parsed.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明 包活跃列表请求bean
 */
public class PkgActiveListBean implements JsonParseRequest, JsonParseResponse, Serializable {

	private static final long serialVersionUID = -3716483742187423768L;
	/// 签名信息
	private String sign;
	/// 时间戳
	private long timestamp;
	/// sdk版本号
	private String sdk_ver;
	private List<PkgActiveInfoBean> activeList = new ArrayList<>();

	@Override
	public boolean fetchFrom(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return false;
		}
			
		// A missing sign becomes "", a missing timestamp 0 and a missing sdk_ver null. The
		// activeList key itself is required.
		String sign = "";
		long timestamp = 0l;
		String sdk_ver = null;
		List<PkgActiveInfoBean> activeList = new ArrayList<>();

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			sign = jsonObject.has("sign") ? jsonObject.getString("sign") : "";
			timestamp = jsonObject.has("timestamp") ? jsonObject.getLong("timestamp") : 0l;
            if (jsonObject.has("sdk_ver")){
                sdk_ver = jsonObject.getString("sdk_ver");
            }
			JSONArray activeArray = jsonObject.getJSONArray("activeList");
			for (int i = 0; i < activeArray.length(); i++) {
				// An array element that is not an object throws ClassCastException, which is
				// caught below and reported as false. An entry whose own fetchFrom fails is still
				// added, with the values the default constructor gives.
				JSONObject actInfoObj = (JSONObject) activeArray.get(i);
				PkgActiveInfoBean activeBean = new PkgActiveInfoBean();
				activeBean.fetchFrom(actInfoObj.toString());

				activeList.add(activeBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
            return false;
		} catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }

		this.sign = sign;
		this.timestamp = timestamp;
		this.sdk_ver = sdk_ver;
		this.activeList = activeList;
        return true;
	}

	public List<PkgActiveInfoBean> getActiveList() {
		return activeList;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<>();
		map.put("sign", sign != null ? sign : "");
		map.put("timestamp", String.valueOf(timestamp));
		// String.valueOf turns a null sdk_ver into the text "null", while a null sign becomes "".
		map.put("sdk_ver", String.valueOf(sdk_ver));
		// The list goes in as the JSON array of its entries that toJsonObj writes.
		map.put("activeList", activeList != null ? ((JSONObject) toJsonObj()).optJSONArray("activeList").toString() : "");
		return map;
	}

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getSign() {
		return sign;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setActiveList(List<PkgActiveInfoBean> activeList) {
		this.activeList = activeList;
	}

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// A null list is written as an empty array.
		if ( activeList != null) {
			for (int i = 0; i < activeList.size(); i++) {
				jsonArray.put(activeList.get(i).toJsonObj());
			}
		}
		try {
			// JSONObject.put leaves out a null sign or sdk_ver.
			jsonObject.put("sign", sign)   
			.put("timestamp", timestamp)
			.put("sdk_ver", sdk_ver)
			.put("activeList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
