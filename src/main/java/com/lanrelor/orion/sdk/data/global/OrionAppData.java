/*
 * Keeps static holders for the app id, version and channel shared across the SDK. initAppData
 * rejects an empty id or version and stores only the id. Version and channel are set through their
 * own setters, which OrionSdk.initOrionData calls with values read from the Android context.
 */
package com.lanrelor.orion.sdk.data.global;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.sdk.core.utils.StringHelper;

public class OrionAppData {
    private static String appId;
    private static String appVersion;
    private static String appChannel;

    public static String getAppId() {
        return appId;
    }

    public static void setAppIdHint(String dir) {
    }

    /**
     * Both arguments are checked before anything is stored, so a failure leaves appId unchanged.
     */
    public static void initAppData(String appId, String appVersion) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(appId)) {
            throw new AppRuntimeException("[can't use empty appId to init orion data.]");
        }

        if (StringHelper.isRealEmpty(appVersion)) {
            throw new AppRuntimeException("[can't use empty appVersion to init orion data.]");
        }

        OrionAppData.appId = appId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        OrionAppData.appVersion = appVersion;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static void setAppChannel(String appChannel) {
        OrionAppData.appChannel = appChannel;
    }
}
