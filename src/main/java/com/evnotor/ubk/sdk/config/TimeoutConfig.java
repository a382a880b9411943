package com.evnotor.ubk.sdk.config;

public class TimeoutConfig {
    /**
     * Integer division: 90000/18 = 5000 ms.
     */
    public static int shortTimeoutMs    = 90000/18;//5s
    public static int mediumTimeoutMs   = 90000/6;//15s
    public static int longTimeoutMs     = 90000;//90s
    
    /**
     * Zero means a retry starts with no pause.
     */
    public static int retryDelayMs      = 0;
}
