/*
 * Typed access to a named private SharedPreferences file, where the runtime class of the default
 * or value decides which getter or putter is used. Only String, Long, Integer, Float and Boolean
 * are handled. On reads, any other type returns the default; on writes, it is skipped. Writes use
 * commit, so they are synchronous and return whether the store succeeded.
 */
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsHelper {
    /** 获取配置参数 */
    @SuppressWarnings("unchecked")
    public static <T> T getPref(Context context, String configName, String key, T defaultValue) {
        T result = defaultValue;
        SharedPreferences preferences = context.getSharedPreferences(configName,
                Context.MODE_PRIVATE);
        // A missing key returns defaultValue unchanged, and a null default returns null because no
        // instanceof branch matches.
        if (preferences.contains(key)) {
            // The stored type must match the default's type. For example, reading an int stored
            // under the key with a Long default makes getLong throw ClassCastException.
            if (defaultValue instanceof String) {
                result = (T) preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Long) {
                result = (T) Long
                        .valueOf(preferences.getLong(key, ((Long) defaultValue).longValue()));
            } else if (defaultValue instanceof Integer) {
                result = (T) Integer.valueOf(preferences.getInt(key,
                        ((Integer) defaultValue).intValue()));
            } else if (defaultValue instanceof Float) {
                result = (T) Float.valueOf(preferences.getFloat(key,
                        ((Float) defaultValue).floatValue()));
            } else if (defaultValue instanceof Boolean) {
                result = (T) Boolean.valueOf(preferences.getBoolean(key,
                        ((Boolean) defaultValue).booleanValue()));
            }
        }
        return result;
    }

    /**
     * 保存配置参数
     * 
     * @param <T>
     *            类型有限制，如String,boolean,int,float
     */
    public static <T> boolean putPrefs(Context context, String configName, Map<String, T> values) {
        SharedPreferences preferences = context.getSharedPreferences(configName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Every entry goes into one editor, so all of them are stored by the single commit at the
        // end.
        for (String key : values.keySet()) {
            T value = values.get(key);
            // Null values and unsupported types put nothing, but the commit still runs for the
            // other entries.
            if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            }
        }
        return editor.commit();
    }

    public static <T> boolean putPref(Context context, String configName, String key, T value) {
        SharedPreferences preferences = context.getSharedPreferences(configName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        }
        // If the value is null or of an unsupported type, nothing is put, and the result comes
        // from an empty commit.
        return editor.commit();
    }
}
