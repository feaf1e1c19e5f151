package com.lanrelor.sdk.core.utils;

public final class StringHelper {
    /**
     * null, "" and strings of only whitespace count as empty.
     */
    public static boolean isRealEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNull(String str) {
        return str == null;
    }
}
