/*
 * Stores one string under a fixed key in the private "appubk_config" preferences through
 * PrefsHelper. It also shows a download confirmation dialog whose message names the current
 * network class.
 */
package com.evnotor.ubk.sdk.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class RecommendPrefs {  
    private static final String NAME        = "appubk_config";
    private static final String KEY_APP_RECOMMEND   = "app_recommend";
    
    public static boolean setAppRecommend(Context context, String value) {
        return PrefsHelper.putPref(context, NAME, KEY_APP_RECOMMEND, value);
    }
    
    public static String getAppRecommend(Context context) {
        // The "" default selects PrefsHelper's String branch and is also what comes back when
        // nothing is stored.
        return PrefsHelper.getPref(context, NAME, KEY_APP_RECOMMEND, "");
    }
    
    @TargetApi(11)
    public static void showDownloadConfirm(Context context, 
                                           DialogInterface.OnClickListener posistiveListener, 
                                           DialogInterface.OnClickListener negativeListener) {
        // 弹出消息对话框
        String netType = "未知网络类型";
        // Only classes 1 to 3 get a label, so 0 and wimax (4) keep the unknown-network text.
        int tp = NetworkUtils.getNetworkType(context);
        if (tp == 1) {
            netType = "2G";
        } else if (tp == 2) {
            netType = "3G/4G";
        } else if (tp == 3) {
            netType = "Wifi";
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(context,
                                android.R.style.Theme_Holo_Dialog));
        // With setCancelable(false), the back key and taps outside the dialog do not close it;
        // only the two buttons do.
        builder.setTitle("确认").setCancelable(false)
                .setMessage("在当前(" + netType + ")网络下载吗?")
                .setPositiveButton("下载", posistiveListener)
                .setNegativeButton("取消", negativeListener).create().show();
    }
}
