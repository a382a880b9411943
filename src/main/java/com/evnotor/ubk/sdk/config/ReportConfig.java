/*
 * Mutable static intervals in milliseconds, plus an integer scheduling mode, all shared across the
 * SDK.
 */
package com.evnotor.ubk.sdk.config;

public class ReportConfig {    
    public static int adScheduleMode    = 1;
    
    public static int pollIntervalMs    = 10*1000;  // 10s 
    public static int pushIntervalMs    = 4*3600*1000; // 4 hours
}
