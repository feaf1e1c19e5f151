package com.lanrelor.sdk.core.device;

import android.content.Context;

import com.lanrelor.sdk.core.utils.StringHelper;

import java.util.UUID;

/**
 * The client id names this installation. It is kept between runs inside the cached DeviceInfo,
 * which hands it back through cacheClientId.
 */
public final class ClientIdHelper {
    private static volatile String clientId;
    private static volatile int firstStart;

    /**
     * The cached id, or a new random UUID when there is none; a new id marks this run as the
     * first start.
     */
    public static synchronized String getClientId(Context context) {
        if (StringHelper.isRealEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            firstStart = 1;
        }
        return clientId;
    }

    public static void cacheClientId(String id) {
        clientId = id;
    }

    /**
     * 1 when this run made the client id, else 0.
     */
    public static int getFirstStart() {
        return firstStart;
    }
}
