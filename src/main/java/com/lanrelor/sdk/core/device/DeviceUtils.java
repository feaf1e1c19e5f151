package com.lanrelor.sdk.core.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrelor.sdk.core.adapter.IMsa;
import com.lanrelor.sdk.core.adapter.IMsaListener;
import com.lanrelor.sdk.core.utils.LogHelper;

/**
 * Device identifiers read from the system. A value the app may not read comes back as "".
 */
public final class DeviceUtils {
    /**
     * The IMEIs of SIM slots 0 and 1; always two entries.
     */
    public static String[] getImeis(Context context) {
        String[] imeis = {"", ""};
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; slot < imeis.length && manager != null; slot++) {
                String imei = manager.getImei(slot);
                imeis[slot] = imei == null ? "" : imei;
            }
        } catch (SecurityException e) {
            LogHelper.debug("[no permission to read imei.]");
        }
        return imeis;
    }

    public static String getMac(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * IMsa offers only the certificate check and no call that reads the oaid, so the listener
     * gets "" at once.
     */
    public static void requestOaid(Context context, IMsa msa, String certKey, IMsaListener listener) {
        listener.onGetOaid("");
    }
}
