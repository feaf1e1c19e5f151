/*
 * Keeps static publish settings: the publish count, clamped to at least 1, and the third-party and
 * reunion SDK version strings. OrionSdk.initPublishData fills them, and an empty reunion version
 * or empty check value throws AppRuntimeException.
 */
package com.lanrelor.orion.sdk.data.global;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.sdk.core.utils.StringHelper;

public class PublishConfigData {
    private static volatile int publishCount;
    private static String thirdPartySdkVer;

    private static String reunionSdkVer;

    public static int getPublishCount() {
        return PublishConfigData.publishCount;
    }

    public static void setReunionSdkVer(String reunionSdkVer) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(reunionSdkVer)) {
            throw new AppRuntimeException("[can't use empty reunionSdkVer to init publish data.]");
        }
        PublishConfigData.reunionSdkVer = reunionSdkVer;
    }

    /**
     * Values below 1 become 1; for example 0 or -3 both store 1.
     */
    public static void setPublishCount(int publishCount) {
        if (publishCount < 1) {
            publishCount = 1;
        }
        PublishConfigData.publishCount = publishCount;
    }

    public static String getReunionSdkVer() {
        return reunionSdkVer;
    }

    public static void setThirdPartySdkVer(String thirdPartySdkVer) {
        PublishConfigData.thirdPartySdkVer = thirdPartySdkVer;
    }

    public static String getThirdPartySdkVer() {
        return thirdPartySdkVer;
    }

    /**
     * Only validates and stores nothing, unlike setThirdPartySdkVer, which accepts any string.
     */
    public static void checkThirdPartySdkVer(String thirdPartySdkVer) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(thirdPartySdkVer)) {
            throw new AppRuntimeException("[can't use empty thirdPartySdkVer to init publish data.]");
        }
    }
}
