package com.lanrelor.sdk.core.utils;

import android.util.Log;

/**
 * SDK log output, all under the tag "Orion".
 */
public final class LogHelper {
    private static final String TAG = "Orion";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printStackTrace(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
