/*
 * A single static accessor that passes the analytics library's client id through as the device id.
 * It holds no state.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;

/**
 * Device facts the SDK sends along.
 */
public class BaseInfoHelper {

    /**
     * The device's client id, as the analytics SDK keeps it.
     */
    public static String getDeviceId() {
        return OrionDeviceHelper.getClientId();
    }
}
