package com.evnotor.ubk.sdk.config;

public class RequestConfig {    
    /**
     * Example: 90000/10 = 9000 ms.
     */
    public static int connectTimeoutMs  = 90000/10;  // 9s
    public static int maxRetries        = 1;
}
