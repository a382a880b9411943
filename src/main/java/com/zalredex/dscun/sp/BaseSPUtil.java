/*
 * Static helpers over SharedPreferences. Each call opens the preferences file named by scope in
 * private mode, reads or writes one key, and returns. Writes use apply(), which updates the
 * in-memory preferences at once and saves to disk in the background. serialize() and deserialize()
 * turn Serializable objects into Base64 text and back, so subclasses can store whole objects
 * through putString and getString.
 */
package com.zalredex.dscun.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalredex.dscun.util.GlobalVar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseSPUtil {
    /**
     * Scope strings are used directly as preference file names, so the two scopes are separate
     * files and clean(scope) empties only one of them.
     */
    public static final String SCOPE_GLOBAL = "global";
    public static final String SCOPE_USER = "user";

    protected static void putString(String key, String value, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // On Android, putString with a null value removes the key, so storing null makes a later
        // getString return null.
        editor.putString(key, value);
        editor.apply();
    }

    protected static String getString(String key, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        return sp.getString(key, null);
    }

    protected static void putLong(String key, Long value, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // putLong takes a primitive, so value is unboxed here and a null Long throws
        // NullPointerException.
        editor.putLong(key, value);
        editor.apply();
    }

    protected static Long getLong(String key, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        // An absent key reads as 0, which callers cannot tell apart from a stored 0.
        return sp.getLong(key, 0);
    }

    protected static void putBoolean(String key, Boolean value, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected static Boolean getBoolean(String key, String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        // An absent key reads as true, not false.
        return sp.getBoolean(key, true);
    }
    public static void clean(String scope) {
        Context mContext = GlobalVar.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(scope, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static String serialize(Serializable object) {
        String base64 = null;
        if (object != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                objectOutputStream.close();
                // Base64.DEFAULT wraps long output into lines; deserialize decodes with the same
                // flag, so the round trip matches.
                base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when given null or when writing the object fails.
        return base64;
    }

    public static Serializable deserialize(String base64) {
        Serializable serializable = null;

        // Null or empty input skips decoding and returns null, as do the I/O and missing-class
        // failures caught below.
        if (base64 != null && !base64.isEmpty()) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                serializable = (Serializable) objectInputStream.readObject();
                objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return serializable;
    }
}
