package com.evnotor.ubk.sdk.util;

import android.content.Context;

import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.EventBean;

/**
 * Builds the event of one ad stage and hands it to AdContext, which queues it for StatisticManager.
 */
public class AdEventReporter {
    public static void reportEvent(Context context, int fromAppid, int toAppid, int type,
                                   int subType, int adid, int adtype, String ubit) {
        EventBean bean = new EventBean();
        bean.setType(type);
        bean.setSub_type(subType);
        bean.setFrom_appid(fromAppid);
        bean.setTo_appid(toAppid);
        bean.setAdid(adid);
        bean.setAdtype(adtype);
        bean.setUbit(ubit);
        // Start and end time are the same instant. StatisticManager uses s_time as the prefix of
        // the stored event file name.
        long now = System.currentTimeMillis();
        bean.setS_time(now);
        bean.setE_time(now);
        AdContext.getInstance(context).reqEvent(bean);
    }
}
