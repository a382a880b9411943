/*
 * Static helpers over Context and PackageManager. They read this app's manifest meta-data and
 * version, read device strings from Build and TelephonyManager, and check, launch and install
 * other packages. Most lookups catch their errors and return a default ("", 0, false or an empty
 * Bundle) instead of throwing. getInstalledPackages and installApk pass exceptions on to the
 * caller.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

/**
 * App credentials come from the host manifest's application meta-data UBK_APPID, UBK_APPKEY and
 * UBK_CHANNEL; the rest are package and device helpers.
 */
public class PackageUtil {
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data gives a null metaData; the empty Bundle lets the
            // getters fall back to their defaults.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getAppId(Context context) {
        // Gives 0 when UBK_APPID is absent or is not stored as an integer, as with a non-numeric
        // manifest value.
        return getMetaData(context).getInt("UBK_APPID", 0);
    }

    public static String getAppKey(Context context) {
        // A manifest value made only of digits is stored in the Bundle as a number, and getString
        // then returns "" for it.
        return getMetaData(context).getString("UBK_APPKEY", "");
    }

    public static String getChannel(Context context) {
        return getMetaData(context).getString("UBK_CHANNEL", "");
    }

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAdrVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Empty when the phone state cannot be read. */
    public static String getImei(Context context) {
        try {
            // getDeviceId and the calls below throw SecurityException when the app lacks the
            // needed permission, and the catch turns that into "". A null TelephonyManager ends up
            // here too.
            return getTelephony(context).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return getTelephony(context).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobile(Context context) {
        try {
            return getTelephony(context).getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so any exception
            // is treated as not installed.
            return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when the app is not there. */
    public static boolean launchApp(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }
            // NEW_TASK lets this start work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }

    /** Opens the system installer on the downloaded APK. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is what makes the system route the file to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
