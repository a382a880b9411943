/*
 * Parses the outer response envelope: retcode, an optional errmsg, and a data string. The data
 * string is decrypted with SignUtils, using the bytes of the key from AdContext.getAppKey(),
 * before it is stored. getData returns that decrypted text.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import com.evnotor.ubk.sdk.util.SignUtils;
import com.evnotor.ubk.sdk.core.AdContext;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应头
 */
public class BaseResponseHeader implements JsonParseResponse, Serializable {
    private static final long serialVersionUID = -7095137003122614350L;

    private int retcode;

    private String data;

    private String errmsg;

    @Override
    public boolean fetchFrom(String jsonStr) {
        // Values go to the fields only once parsing finishes, so a JSONException returns false and
        // the previous values stay.
        int retcode = -1;
        String data = null;
        String errmsg = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonStr);
            // retcode and data are required keys, because getInt and getString throw when a key is
            // absent; errmsg falls back to "" when absent.
            retcode = obj.getInt("retcode");

            // the data field is decrypted with the app key
            if (!TextUtils.isEmpty(obj.getString("data"))) {
                data = SignUtils.decryptText(obj.getString("data"),
                        AdContext.getAppKey().getBytes());
            } else {
                // An empty data string is stored as null, so getData returns null rather than "".
                data = null;
            }

            if (obj.has("errmsg")) {
                errmsg = obj.getString("errmsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.retcode = retcode;
        this.data = data;
        this.errmsg = errmsg;
        return true;
    }

    public String getData() {
        return data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }
}
