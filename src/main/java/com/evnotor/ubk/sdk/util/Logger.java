/*
 * Wraps android.util.Log so nothing is written unless ServerConfig.debugEnabled is true and both
 * tag and message are non-null. Every message starts with the prefix from setLogPrefix, which is
 * "0" until that method is called.
 */
package com.evnotor.ubk.sdk.util;

import android.util.Log;

import com.evnotor.ubk.sdk.config.ServerConfig;

public class Logger {
    private static String getTag(String str) {
        return str;
    }
    
    private static String logPrefix = "0";
    
    public static void setLogPrefix(int versionCode, String versionName) {
        // For example, versionName "2.1" and versionCode 21 give "(2.1)(21)(1.0.51)", which is
        // joined to each message with no separator.
        logPrefix = "("+versionName+")("+versionCode+")(1.0.51)";
    }

    public static void info(String tag, String msg) {
        if (ServerConfig.debugEnabled && tag != null && msg != null) {
            Log.i(getTag(tag), withPrefix(msg));
        }
    }
    
    private static String withPrefix(String msg) {
        return logPrefix+msg;
    }

    public static void debug(String tag, String msg) {
        if (ServerConfig.debugEnabled && tag != null && msg != null) {
            Log.d(getTag(tag), withPrefix(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (ServerConfig.debugEnabled && tag != null && msg != null) {
            Log.w(getTag(tag), withPrefix(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (ServerConfig.debugEnabled && tag != null && msg != null) {
            Log.e(getTag(tag), withPrefix(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (ServerConfig.debugEnabled && tag != null && msg != null) {
            Log.v(getTag(tag), withPrefix(msg));
        }
    }
}
