package com.evnotor.ubk.sdk.config;

/**
 * Static settings shared by the whole SDK; the URL getters read serverHost and downloadHostValue
 * at call time, so changes take effect on the next call.
 */
public class ServerConfig {
    // 变量定义
    public static int    downloadHost       = 1;
    public static String releaseHost        = "http://server.example:29901";
    public static String testHost           = "http://tester.example:29901";
    public static String downloadHostValue  = "";
    public static String serverHost         = "";
    public static String channel            = "";
    public static String appKey             = "";
    public static boolean debugEnabled      = false;
    public static String closeImagePath     = "/ubk/images/close120.png";
    
    //事件url
    public static String getEventUrl() {
        // Result is just "/event" while serverHost is still empty.
        return getServerHost()+"/event";
    }
    
    //下载地址
    public static String getDownloadUrl() {
        // Result is just "/download" while downloadHostValue is still empty.
        return getDownloadHost()+"/download";
    }
    
    //服务器地址
    public static String getServerHost() {
        return serverHost;
    }
    
    //下载地址
    public static String getDownloadHost() {
        return downloadHostValue;
    }
}
