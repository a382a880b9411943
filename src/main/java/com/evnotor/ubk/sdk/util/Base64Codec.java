package com.evnotor.ubk.sdk.util;

import android.util.Base64;

/**
 * Standard Base64: encode gives one line; decode skips line breaks, which FileUtils.readText adds.
 */
public class Base64Codec {
    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, so it can be stored or sent as a single value.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
