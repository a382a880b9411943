/*
 * Static entry point for the ad SDK. initialize stores a shared AdContext; until then, destory,
 * onAdEvent and requestAd only log. requestAd passes the request to the context's ad manager only
 * when the static switches allow it. setDebug sets the flag that Logger checks before writing
 * anything.
 */
package com.evnotor.ubk.sdk.api;

import android.content.Context;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.UserInfoBean;

public class UBKAd {
    /**
     * It is public and static, so any caller can read or replace it, and it is null until
     * initialize runs.
     */
    public  static AdContext    adContext = null;
    private static boolean      execluded = false;
    
    public static void destory() {
        Logger.debug("UBKAd", "destory");
        if(adContext!=null) {
            adContext.destory();
        }
    }
    
    public static void initialize(Context context) {
        Logger.debug("UBKAd", "initialize");
        adContext = AdContext.getInstance(context);
    }
    
    public static void onAdEvent(UserInfoBean userInfoBean) {
        Logger.debug("UBKAd", "onAdEvent");
        if(adContext!=null && userInfoBean!=null) {
            // The context receives userInfoBean.clone() rather than the caller's object, and a
            // null bean or missing context makes this call do nothing.
            adContext.setUserInfo(userInfoBean.clone());
        }
    }
    
    public static void requestAd(final AdRequest adRequest) {
        Logger.debug("UBKAd", "requestAd");
        // An ad is shown only when not excluded, sdkOn is nonzero and the context has an ad
        // manager; otherwise the request is silently dropped.
        if(!execluded 
           && ServerConfig.sdkOn != 0 
           && adContext!=null 
           && adContext.getAdManager()!=null) {
            adContext.getAdManager().showAd(adRequest);
        }
    }
    
    public static void setAdExcluded(boolean excluded) {
        // requestAd checks this on every call, so true drops every later request until it is set
        // back to false.
        execluded = excluded;
    }
    
    public static void setDebug(boolean debug) {
        ServerConfig.debugEnabled = debug;
    }
}
