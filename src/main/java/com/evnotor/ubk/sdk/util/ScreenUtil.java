/*
 * Reads display metrics from the context's resources and the SIM operator code from
 * TelephonyManager. It turns them into pixel sizes, a width*height string and an operator number.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕尺寸, e.g. "1080*1920" */
    public static String getScreen(Context context) {
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 2.75 is 27.5,
        // plus 0.5 is 28.0, giving 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 运营商: 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom (SIM MCC-MNC). */
    public static int getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator string matches none of the codes below and also gives 0.
        String op = tm != null ? tm.getSimOperator() : null;
        if (op == null) {
            return 0;
        } else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return 1;
        } else if (op.equals("46001")) {
            return 2;
        } else if (op.equals("46003")) {
            return 3;
        }
        return 0;
    }
}
