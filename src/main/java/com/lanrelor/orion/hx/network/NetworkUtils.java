/*
 * Reads the active network from ConnectivityManager and either answers yes/no questions about it
 * or maps it to a small type code. Every method fetches the network again, so no state is kept
 * between calls and each answer reflects the moment of the call.
 */
package com.lanrelor.orion.hx.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network. NetworkHelper is the same helper under another name.
 */
public final class NetworkUtils {
    /** No active network. */
    private static final int TYPE_NONE = -1;
    /** Connected, but of a kind not listed below. */
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_2G = 2;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_5G = 5;

    /**
     * Null when the system gives no ConnectivityManager or there is no active network; every
     * public method treats that as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        // isAvailable only says a connection is possible, so this can be true while
        // isNetworkConnected is false.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * One of the TYPE_ values above: -1 none, 0 other, 1 wifi, 2 to 5 mobile 2G to 5G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The connected check comes first, so a network that is still connecting or already
        // disconnected gives -1 even when it is Wi-Fi.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Anything that is neither Wi-Fi nor mobile, such as Ethernet, counts as 0 rather than -1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // Mobile networks are graded by their radio subtype. For example, LTE gives 4, HSPAP gives
        // 3 and EDGE gives 2; IWLAN is put in the same grade as LTE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            // An unlisted subtype, NETWORK_TYPE_UNKNOWN included, falls to 0, the same code a
            // non-mobile network gets.
            default:
                return TYPE_UNKNOWN;
        }
    }
}
