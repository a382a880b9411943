package com.evnotor.ubk.sdk.config;

public class TimeoutConfig {
    /**
     * Integer division: 90000/18 = 5000 ms.
     */
    public static int heartbeatMs       = 90000/18;//5s
    public static int mediumTimeoutMs   = 90000/6;//15s
    public static int reportDelayMs     = 90000;//90s
    
    /**
     * Zero means each event is reported at once.
     */
    public static int reportEventMode   = 0;
}
