package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.ServerConfig;

/**
 * The device id lives in the shared device file (ServerConfig.devFilePath), so every app with the
 * SDK on this device uses one id; the sdk_on switch and the activation flag are per-app preferences.
 */
public class ActiveFlagUtil {
    private static final String NAME = "appubk_config";

    /**
     * Returns 0 when the file is missing, empty or not a number.
     */
    public static long loadDeviceId(Context context) {
        try {
            String text = FileUtils.readText(ServerConfig.devFilePath).trim();
            return TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void saveDeviceId(Context context, long devid) {
        try {
            // This overwrites the shared file, so every app on the device sees the new id. A write
            // error is only logged.
            FileUtils.writeText(ServerConfig.devFilePath, String.valueOf(devid));
        } catch (Exception e) {
            Logger.error("ActiveFlagUtil", "saveDeviceId " + e);
        }
    }

    public static int isSdkOn(Context context) {
        // Defaults to 1 (on) until saveSdkOn stores a value.
        return PrefsHelper.getPref(context, NAME, "sdk_on", 1);
    }

    public static void saveSdkOn(Context context, int on) {
        PrefsHelper.putPref(context, NAME, "sdk_on", on);
    }

    public static int getActiveFlag(Context context) {
        // Stays 0 until setActiveFlag stores a value.
        return PrefsHelper.getPref(context, NAME, "active_flag", 0);
    }

    public static void setActiveFlag(Context context, int flag) {
        PrefsHelper.putPref(context, NAME, "active_flag", flag);
    }

    /** True on the UI thread, where views may be touched directly. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
