/*
 * Holds one ad entry that is both parsed from JSON and written back to it. fetchFrom reads a flat
 * JSON object and passes the text of its nested clickdo and showinfo objects to ClickActionBean
 * and ShowInfoBean. toJsonObj writes the same keys back, plus appid and expand. appid is never
 * read from JSON, so it comes only from the constructors or setAppid, which AppAdInfoBean calls
 * after parsing each ad. The getters and setters only read and write the fields and do no
 * checking.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple bean describing a biz ad entry.<br>
 * 广告实体
 */
public class AdInfoBean implements JsonParseRequest, JsonParseResponse,
        Serializable {
    private static final long serialVersionUID = 3565772889726672132L;

    /**
     * Filled only by the constructors or setAppid; fetchFrom leaves it unchanged.
     */
    private int appid;

    private int ad_id;

    /**
     * 广告业务类型
     */
    private int ad_type;

    private String ad_title;

    private String ad_desc;

    private String ad_url;

    private String ad_down_url;

    private String ad_def_down_url;

    private String pkg_name;

    private String md5_sign;

    /**
     * Null until fetchFrom succeeds or setClickDo is called; neither argument constructor sets it.
     */
    private ClickActionBean clickDo;

    /**
     * Set only through setExpand; no parse path reads it.
     */
    private String expand;

    private ShowInfoBean showInfo;

    public AdInfoBean() {

    }

    /**
     * Leaves title, description, url, md5_sign, clickDo, showInfo and expand at their defaults of
     * null.
     */
    public AdInfoBean(int appid, int ad_id, int ad_type, String pkg_name,
            String ad_down_url, String ad_def_down_url) {
        this.appid = appid;
        this.ad_id = ad_id;
        this.ad_type = ad_type;
        this.pkg_name = pkg_name;
        this.ad_down_url = ad_down_url;
        this.ad_def_down_url = ad_def_down_url;
    }

    /**
     * Same as the six-argument constructor but also stores md5_sign; clickDo, showInfo, title,
     * description and url stay null.
     */
    public AdInfoBean(int appid, int ad_id, int ad_type, String pkg_name,
            String ad_down_url, String ad_def_down_url, String md5_sign) {
        this.appid = appid;
        this.ad_id = ad_id;
        this.ad_type = ad_type;
        this.pkg_name = pkg_name;
        this.ad_down_url = ad_down_url;
        this.ad_def_down_url = ad_def_down_url;
        this.md5_sign = md5_sign;
    }

    @Override
    public boolean fetchFrom(String jsonStr) {
        // Every value is parsed into locals first and copied to the fields only after the whole
        // try block succeeds, so a failed parse returns false and leaves this bean as it was.
        JSONObject obj = null;
        int ad_id;
        int ad_type;
        String ad_title;
        String ad_desc;
        String ad_url;
        String ad_down_url;
        String ad_def_down_url;
        String pkg_name = "";
        String md5_sign = "";
        ClickActionBean clickDo = new ClickActionBean();
        ShowInfoBean showInfo = new ShowInfoBean();
        try {
            obj = new JSONObject(jsonStr);
            // getInt and getString throw JSONException when a key is absent, so ad_id through
            // ad_def_down_url are required, and so are clickdo and showinfo. pkg_name and md5_sign
            // fall back to "" when missing.
            ad_id = obj.getInt("ad_id");
            ad_type = obj.getInt("ad_type");
            ad_title = obj.getString("ad_title");
            ad_desc = obj.getString("ad_desc");
            ad_url = obj.getString("ad_url");
            ad_down_url = obj.getString("ad_down_url");
            ad_def_down_url = obj.getString("ad_def_down_url");
            if (obj.has("pkg_name")) {
                pkg_name = obj.getString("pkg_name");
            }
            if (obj.has("md5_sign")) {
                md5_sign = obj.getString("md5_sign");
            }
            // The nested objects are turned back into strings because fetchFrom takes text. For
            // example, {"clickdo":{"click_type":2,...}} passes on {"click_type":2,...}.
            JSONObject jsonClickDo = obj.getJSONObject("clickdo");
            clickDo.fetchFrom(jsonClickDo.toString());
            JSONObject jsonShowInfo = obj.getJSONObject("showinfo");
            showInfo.fetchFrom(jsonShowInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        this.ad_id = ad_id;
        this.ad_type = ad_type;
        this.ad_title = ad_title;
        this.ad_desc = ad_desc;
        this.ad_url = ad_url;
        this.ad_down_url = ad_down_url;
        this.ad_def_down_url = ad_def_down_url;
        this.pkg_name = pkg_name;
        this.md5_sign = md5_sign;
        this.clickDo = clickDo;
        this.showInfo = showInfo;
        return true;
    }

    public String getAd_def_down_url() {
        return ad_def_down_url;
    }

    public String getAd_desc() {
        return ad_desc;
    }

    public String getAd_down_url() {
        return ad_down_url;
    }

    public int getAd_id() {
        return ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }

    public int getAd_type() {
        return ad_type;
    }

    public String getAd_url() {
        return ad_url;
    }

    public int getAppid() {
        return appid;
    }

    public ClickActionBean getClickDo() {
        return clickDo;
    }

    public String getExpand() {
        return expand;
    }

    public String getMd5_sign() {
        return md5_sign;
    }

    /**
     * Returns null rather than a request parameter map.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public ShowInfoBean getShowInfo() {
        return showInfo;
    }

    public void setAd_def_down_url(String ad_def_down_url) {
        this.ad_def_down_url = ad_def_down_url;
    }

    public void setAd_desc(String ad_desc) {
        this.ad_desc = ad_desc;
    }

    public void setAd_down_url(String ad_down_url) {
        this.ad_down_url = ad_down_url;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setClickDo(ClickActionBean clickDo) {
        this.clickDo = clickDo;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setMd5_sign(String md5_sign) {
        this.md5_sign = md5_sign;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setShowInfo(ShowInfoBean showInfo) {
        this.showInfo = showInfo;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * clickdo and showinfo are left out while they are null (a bean made with the argument
     * constructors). The appid and expand keys are also written but never parsed.
     */
    @Override
    public Object toJsonObj() {
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so any null string field such as ad_title
            // is also left out of the output.
            obj.put("appid", appid).put("ad_id", ad_id).put("ad_type", ad_type)
                    .put("ad_title", ad_title).put("ad_desc", ad_desc)
                    .put("ad_url", ad_url).put("ad_down_url", ad_down_url)
                    .put("ad_def_down_url", ad_def_down_url)
                    .put("pkg_name", pkg_name).put("md5_sign", md5_sign)
                    .put("clickdo", clickDo != null ? clickDo.toJsonObj() : null)
                    .put("showinfo", showInfo != null ? showInfo.toJsonObj() : null).put("expand", expand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
