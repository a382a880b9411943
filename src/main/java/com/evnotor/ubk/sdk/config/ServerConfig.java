package com.evnotor.ubk.sdk.config;

/**
 * Static settings shared by the whole SDK; the folder getters read pkgDirPath and sharedDirPath
 * at call time, so changes take effect on the next call.
 */
public class ServerConfig {
    // 变量定义
    public static int    sdkOn              = 1;
    public static String releaseHost        = "http://server.example:29901";
    public static String testHost           = "http://tester.example:29901";
    public static String sharedDirPath      = "";
    public static String pkgDirPath         = "";
    public static String devFilePath        = "";
    public static String activeFilePath     = "";
    public static boolean debugEnabled      = false;
    public static String closeImagePath     = "/ubk/images/close120.png";
    
    //事件目录
    public static String getEventDir() {
        // Result is just "/event" while pkgDirPath is still empty.
        return getPkgDir()+"/event";
    }
    
    //下载目录
    public static String getDownloadDir() {
        // Result is just "/download" while sharedDirPath is still empty.
        return getSharedDir()+"/download";
    }
    
    //本应用目录
    public static String getPkgDir() {
        return pkgDirPath;
    }
    
    //共享目录
    public static String getSharedDir() {
        return sharedDirPath;
    }
}
