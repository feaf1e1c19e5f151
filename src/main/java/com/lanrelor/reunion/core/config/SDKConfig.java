/*
 * Reads the bundled JSON config from the app's assets at start-up and hands it to AppInfoHelper,
 * which the other helpers then query. init must run before their getters return configured values.
 * Until it runs, AppInfoHelper holds an empty config.
 */
package com.lanrelor.reunion.core.config;

import android.content.Context;

import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.sdk.core.utils.AssetsHelper;

import org.json.JSONObject;

/**
 * Loads the SDK's plain config asset into AppInfoHelper. Keys: appId, appKey, apcId, gameId,
 * channelId, subChannelId, specialSubChannelIds, prefixName, prefixId, prefixTag, serverUrl,
 * channelAdapter, adAdapter, groMoreAdapter, adFuncIds, buglyAppId, agreementUrl, privacyUrl,
 * functions (switch name → boolean).
 */
public class SDKConfig {

    public static final String PLAIN_CONFIG_PATH = "reunion_sdk_config.json";

    public static void init(Context context) {
        JSONObject config = AssetsHelper.readJson(context, PLAIN_CONFIG_PATH);
        // A missing or malformed asset is not fatal. An empty object is used instead, so every
        // getter falls back to its opt default.
        if (null == config) {
            ReunionLog.error(String.format("load sdk config fail, %s is missing or not json !", PLAIN_CONFIG_PATH));
            config = new JSONObject();
        }
        // The application context is passed rather than the given one, so AppInfoHelper's static
        // reference never holds an Activity.
        AppInfoHelper.init(context.getApplicationContext(), config);
    }
}
