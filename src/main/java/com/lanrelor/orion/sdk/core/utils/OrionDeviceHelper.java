/*
 * Gathers device and app identity for the SDK. A static initializer reflectively loads an MSA
 * adapter when the device qualifies for OAID, and fetchOaid then stores the OAID in LocalCache
 * under "msa.oaid.local". getDeviceInfo builds a DeviceInfo from that OAID plus IMEIs, MAC,
 * Android id and client id, and caches it in memory and in shared preferences. restoreAppInfo and
 * restoreDeviceInfo go the other way, decrypting stored strings back into LocalCache. Most other
 * getters read fields of OrionSdk.getDeviceEventData() and fall back to defaults when it is null.
 */
package com.lanrelor.orion.sdk.core.utils;

import android.content.Context;

import com.lanrelor.orion.hx.cache.LocalCache;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.format.InputFormat;
import com.lanrelor.orion.hx.format.OutputFormat;
import com.lanrelor.orion.hx.info.AppInfoParser;
import com.lanrelor.orion.hx.network.NetworkUtils;
import com.lanrelor.orion.sdk.data.global.PublishConfigData;
import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.adapter.IMsa;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;
import com.lanrelor.sdk.core.adapter.IMsaListener;
import com.lanrelor.sdk.core.anti.EmulatorDetectHelper;
import com.lanrelor.sdk.core.device.ClientIdHelper;
import com.lanrelor.sdk.core.device.DeviceInfo;
import com.lanrelor.sdk.core.device.DeviceUtils;
import com.lanrelor.sdk.core.utils.AppHelper;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;

/**
 * 设备操作 Helper
 */

public class OrionDeviceHelper {
    /**
     * Null when OAID is unsupported or the adapter class cannot be instantiated; fetchOaid checks
     * for this before any use.
     */
    private static IMsa msa;

    /** init */
    static {
        // Runs once at class load, so isOaidSupport is judged against PublishConfigData and
        // emulator detection as they stand at that moment. Any exception from the reflective load
        // is only logged and leaves msa null.
        try {
            if (isOaidSupport())
                msa = (IMsa) Class.forName("com.lanrelor.sdk.core.adapter.msa.Msa").newInstance();
        } catch (Exception e) {
            LogHelper.error("[load Msa file fail, this will not get oaid info!!!]");
        }
    }

    /**
     * Reads the memory cache first; a hit returns without touching device APIs. A DeviceInfo built
     * before an OAID was stored therefore keeps that missing OAID on later calls.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo;
        // 优先读local, 如果读不到则重新加载
        deviceInfo = (DeviceInfo) LocalCache.get("device.local", null);
        if (deviceInfo == null) {
            // Null if fetchOaid has not stored a value yet. The IMEI array is indexed at 0 and 1,
            // so getImeis must return at least two entries.
            String oaid = (String) LocalCache.get("msa.oaid.local", null);
            String[] imeis = DeviceUtils.getImeis(context);
            String mac = DeviceUtils.getMac(context);
            String androidId = DeviceUtils.getAndroidId(context);
            String clientId = ClientIdHelper.getClientId(context);
            // The result is cached under "device.local" and written to shared preferences under
            // "device.shared.pref". restoreDeviceInfo reads that key back, decrypting it before
            // DeviceInfo.fromCacheString.
            deviceInfo = new DeviceInfo().setup(clientId, oaid,
                    imeis[0], imeis[1], mac, androidId);

            // 保存到local中
            LocalCache.put("device.local", deviceInfo);

            // 保存到文件中
            OrionSdk.getSharedPrefStore().put("device.shared.pref", deviceInfo.toCacheString());
        }
        return deviceInfo;
    }

    /**
     * 是否支持 oaid
     */
    public static boolean isOaidSupport() {
        // Support is assumed by default, and a publish count of exactly 1 skips the checks.
        // Otherwise a positive emulator score, or a CPU ABI containing "x86" such as "x86_64",
        // marks the device unsupported.
        boolean support = true;
        // 如果是模拟器，或者是x86, 则不支持
        if (PublishConfigData.getPublishCount() != 1) {
            if (EmulatorDetectHelper.detectEmulator() > 0)
                support = false;
            else {
                String cpuAbi = DeviceUtils.getCpuAbi();
                if (!StringHelper.isRealEmpty(cpuAbi) && cpuAbi.contains("x86"))
                    support = false;
            }
        }
        return support;
    }

    /**
     * 获取 oaid
     */
    public static void fetchOaid(final Context context, String msaCertKey, final IMsaCertListener listener) {
        // Each early exit reports true to the listener, so listener must not be null. Storing ""
        // in the unsupported and missing-adapter cases means later calls find a non-null cached
        // value below and return at once.
        if (!isOaidSupport()) {
            LocalCache.put("msa.oaid.local", "");
            LogHelper.log("[msa is not support on this device.]");
            listener.onMsaCertValid(true);
            return;
        }
        if (msa == null) {
            LocalCache.put("msa.oaid.local", "");
            LogHelper.error("[msa class is not exit.]");
            listener.onMsaCertValid(true);
            return;
        }
        String oaid = (String) LocalCache.get("msa.oaid.local", null);
        // An empty string counts as cached here, since only null leads to a request.
        if (oaid != null) {
            listener.onMsaCertValid(true);
            return;
        }

        DeviceUtils.requestOaid(context, msa, msaCertKey, new IMsaListener() {
            @Override
            public void onGetOaid(String oaid) {
                // The OAID is cached only when the certificate is valid, so after an invalid
                // result the next fetchOaid requests again. The listener receives the validity
                // either way.
                if (msa.isMsaCertValid()) {
                    LocalCache.put("msa.oaid.local", oaid);
                }
                listener.onMsaCertValid(msa.isMsaCertValid());
            }
        });
    }

    public static void restoreAppInfo() {
        // Missing or empty stored info returns without touching LocalCache. Otherwise the text is
        // decrypted from Base64 with key "orion", parsed, and stored under "app.info.local".
        String appInfo = OrionSdk.getSharedPrefStore().getString("app.info.shared.pref", null);
        if (StringHelper.isRealEmpty(appInfo)) {
            LogHelper.debug("Not find cached app info in sharedPreferences.");
            return;
        }
        LocalCache.put("app.info.local", AppInfoParser.parse(
                (String) CryptoHelper.decrypt(appInfo, InputFormat.Base64String, "orion", OutputFormat.String)));
    }

    public static void restoreDeviceInfo() {
        String deviceInfo = OrionSdk.getSharedPrefStore().getString("device.shared.pref", null);
        if (StringHelper.isRealEmpty(deviceInfo)) {
            LogHelper.debug("Not find cached device info in sharedPreferences.");
            return;
        }

        deviceInfo = (String) CryptoHelper.decrypt(deviceInfo, InputFormat.Base64String, "orion", OutputFormat.String);
        // The decrypted text must parse to a non-null DeviceInfo, because getClientId is called on
        // the result directly.
        DeviceInfo cachedInfo = DeviceInfo.fromCacheString(deviceInfo);
        // With the info placed under "device.local", the next getDeviceInfo returns it instead of
        // rebuilding from device APIs.
        LocalCache.put("device.local", cachedInfo);
        if (!StringHelper.isRealEmpty(cachedInfo.getClientId())) {
            LogHelper.log("[clientId]" + cachedInfo.getClientId());
            ClientIdHelper.cacheClientId(cachedInfo.getClientId());
        }
    }

    /**
     * 获取 adb 连接状态
     */
    public static int getAdbState() {
        // This and the following getters share one pattern. With no device event data they return
        // a fixed default, 0 for ints and "" for strings; otherwise they return that field,
        // calling getDeviceEventData a second time.
        if (OrionSdk.getDeviceEventData() == null)
            return 0;

        return OrionSdk.getDeviceEventData().adbState;
    }

    /**
     * 获取 anid
     */
    public static String getAndroidId() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().androidId;
    }

    /**
     * 获取App 包名
     */
    public static String getAppPackageName(Context context) {
        return AppHelper.getPackageName(context);
    }

    /**
     * 获取应用版本
     */
    public static int getAppVersionCode(Context context) {
        return AppHelper.getVersionCode(context);
    }

    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        return AppHelper.getVersionName(context);
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().brand;
    }

    public static String getClientId() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().clientId;
    }

    /**
     * 获取 emulator 状态
     */
    public static int getEmulator() {
        if (OrionSdk.getDeviceEventData() == null)
            return 0;

        return OrionSdk.getDeviceEventData().emulator;
    }

    /**
     * 获取钩子状态
     */
    public static int getHookState() {
        if (OrionSdk.getDeviceEventData() == null)
            return 0;

        return OrionSdk.getDeviceEventData().hookState;
    }

    /**
     * 获取 IMEI
     */
    public static String[] getImeis() {
        // Always a two-element array, with both entries "" until device event data exists.
        String[] imeis = new String[2];
        imeis[0] = "";
        imeis[1] = "";

        if (OrionSdk.getDeviceEventData() == null)
            return imeis;

        imeis[0] = OrionSdk.getDeviceEventData().imei1;
        imeis[1] = OrionSdk.getDeviceEventData().imei2;
        return imeis;
    }

    /**
     * 获取 mac
     */
    public static String getMac() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().mac;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().model;
    }


    /**
     * Reads the OAID from device event data, not from the LocalCache entry that fetchOaid fills.
     */
    public static String getMsaIdInfoSync() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().oaid;
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        // Unlike the other getters, missing event data here falls back to a live NetworkUtils
        // query instead of a fixed default.
        if (OrionSdk.getDeviceEventData() == null)
            return NetworkUtils.getNetworkType(context);

        return OrionSdk.getDeviceEventData().networkType;
    }


    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().osVersion;
    }

    /**
     * 获取平台，Android 为 1
     */
    public static int getPlatform() {
        // A constant that does not depend on device event data.
        return 1;
    }

    /**
     * 获取 Root 状态
     */
    public static int getRootState() {
        if (OrionSdk.getDeviceEventData() == null)
            return 0;

        return OrionSdk.getDeviceEventData().rootState;
    }


    /**
     * 获取 User-Agent
     */
    public static String getUserAgent() {
        if (OrionSdk.getDeviceEventData() == null)
            return "";

        return OrionSdk.getDeviceEventData().userAgent;
    }

    /**
     * 是否移动网络已连接
     */
    public static boolean mobileConnected(Context context) {
        // These three connectivity checks call NetworkUtils directly on each call, without reading
        // device event data.
        return NetworkUtils.isMobileConnected(context);
    }

    /**
     * 是否网络已连接
     */
    public static boolean networkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 是否WIFI已连接
     */
    public static boolean wifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }
}
