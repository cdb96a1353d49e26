package com.dranetec.core_android_sdk.utils;

public class HTTextUtils {
    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
