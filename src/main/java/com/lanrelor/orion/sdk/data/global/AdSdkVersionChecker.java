/*
 * Rejects an empty or blank ad SDK version with AppRuntimeException before ad data is set up;
 * applyAdSdkLevel takes the media id.
 */
package com.lanrelor.orion.sdk.data.global;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.sdk.core.utils.StringHelper;

public class AdSdkVersionChecker {

    public static void checkAdSdkVer(String adSdkVer) throws AppRuntimeException {
        if (StringHelper.isRealEmpty(adSdkVer)) {
            throw new AppRuntimeException("[can't use empty adSdkVer to init ad data.]");
        }
    }

    public static void applyAdSdkLevel(int mediaId) {
    }

}
