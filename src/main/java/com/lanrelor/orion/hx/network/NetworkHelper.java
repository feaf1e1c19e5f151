/*
 * Two static calls that pass straight through to NetworkUtils, so both names always give the same
 * answers.
 */
package com.lanrelor.orion.hx.network;

import android.content.Context;

/**
 * The same helper as NetworkUtils.
 */
public final class NetworkHelper {
    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
