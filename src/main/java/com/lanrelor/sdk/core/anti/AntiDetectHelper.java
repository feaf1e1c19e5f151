package com.lanrelor.sdk.core.anti;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.lanrelor.orion.sdk.main.OrionSdk;

public final class AntiDetectHelper {
    /**
     * True when an HTTP proxy host is set for the process.
     */
    public static boolean isProxyEnabled(Context context) {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.trim().isEmpty();
    }

    /**
     * True when the active network runs over a VPN.
     */
    public static boolean isVpnEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * True when USB debugging (adb) is switched on; read through the SDK's context.
     */
    public static boolean isUsbDebugEnabled() {
        Context context = OrionSdk.getContext();
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }
}
