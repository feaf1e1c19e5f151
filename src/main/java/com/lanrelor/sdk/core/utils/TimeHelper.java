package com.lanrelor.sdk.core.utils;

public final class TimeHelper {
    /**
     * A valid time is a millisecond timestamp with 13 digits (2001-09-09 to 2286-11-20).
     */
    public static boolean isValidTime(long time) {
        return time >= 1000000000000L && time <= 9999999999999L;
    }
}
