/*
 * Mutable static request settings: a 9000 ms download heartbeat and an integer flag.
 */
package com.evnotor.ubk.sdk.config;

public class RequestConfig {    
    public static int downloadHeartbeatMs = 90000/10;  // 9s
    public static int deleteApkIfInstalled = 1;
}
