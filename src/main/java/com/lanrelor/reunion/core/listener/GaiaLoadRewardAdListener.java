/*
 * Reward-ad load result: freshly loaded, served from cache, or failed. These match CallbackCode
 * 1301 to 1303.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface GaiaLoadRewardAdListener {
    void onLoadSuccess(JSONObject params);

    void onLoadCached(JSONObject params);

    void onLoadFail(int errorCode, String errorMsg, JSONObject params);
}
