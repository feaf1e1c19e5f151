/*
 * Decides whether the package's sub-channel id appears in the configured special list, reading
 * both from AppInfoHelper.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;

import org.json.JSONArray;

/**
 * Special sub-channels (config specialSubChannelIds) take no real payment.
 */
public class SubChannelHelper {

    public static boolean isSpecialSubChannel(Activity activity) {
        JSONArray ids = AppInfoHelper.getInstance().getSpecialSubChannelIds();
        int subChannelId = AppInfoHelper.getInstance().getSubChannelId();
        for (int i = 0; i < ids.length(); i++) {
            // optInt gives 0 for an entry that is not a number, so such an entry matches a
            // sub-channel id of 0, which is also the id when the config lacks subChannelId.
            if (ids.optInt(i) == subChannelId) {
                return true;
            }
        }
        return false;
    }
}
