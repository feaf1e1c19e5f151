/*
 * Static wrapper over android.util.Log, with one shared tag and a level switch held in a static
 * field.
 */
package com.lanrelor.reunion.utils;

import android.util.Log;

/**
 * The SDK's log, tag "Reunion". Log mode 0 (the default) prints errors and warnings only; a mode
 * of 1 or more prints every level. ReunionConfig.builder.build() sets the mode.
 */
public class ReunionLog {

    private static final String TAG = "Reunion";
    private static int logMode;

    public static void setLogMode(int mode) {
        logMode = mode;
    }

    public static void debug(String msg) {
        // Any mode above 0 enables debug and info; a negative mode behaves like 0.
        if (logMode > 0) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (logMode > 0) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        // Warnings, errors and stack traces ignore logMode and are always written.
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
