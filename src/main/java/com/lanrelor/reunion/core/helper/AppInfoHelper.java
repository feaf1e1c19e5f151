/*
 * Static facade over the parsed plain config. SDKConfig.init replaces the singleton with one built
 * from the asset's JSON, and all getters read that instance with opt calls, so absent keys yield
 * 0, "" or a guarded default rather than an exception. Before init, instance wraps an empty object
 * and context is null. The static getters cover addresses, adapters and switches, while the
 * instance getters cover app credentials.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

import com.lanrelor.reunion.core.bean.cache.AppInfoCache;
import com.lanrelor.sdk.core.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The package's ids, addresses and switches from the SDK's plain config (SDKConfig), plus the
 * app's own package name and version.
 */
public class AppInfoHelper {

    /**
     * Application context stored by init. getPackageName and getAppVersion hand it to AppHelper,
     * so they depend on init having run.
     */
    private static Context context;
    /**
     * Starts with an empty config so getters never meet a null instance before init. init builds a
     * new object rather than changing this one.
     */
    private static AppInfoHelper instance = new AppInfoHelper(new JSONObject());

    private final JSONObject config;
    private final AppInfoCache appInfoCache;

    private AppInfoHelper(JSONObject config) {
        this.config = config;
        // These values are read once, when the instance is built. getSubChannelId later reads from
        // this cache, not from config.
        this.appInfoCache = new AppInfoCache(config.optString("appId"), config.optInt("subChannelId"),
                config.optString("prefixName"), config.optInt("prefixId"), config.optString("prefixTag"));
    }

    public static void init(Context appContext, JSONObject config) {
        context = appContext;
        instance = new AppInfoHelper(config);
    }

    public static AppInfoHelper getInstance() {
        return instance;
    }

    public static int getChannelId() {
        return instance.config.optInt("channelId");
    }

    public static String getPackageName() {
        return AppHelper.getPackageName(context);
    }

    public static String getAppVersion() {
        return AppHelper.getAppVersion(context);
    }

    public static AppInfoCache getAppInfoCache() {
        return instance.appInfoCache;
    }

    public static String getBuglyAppId() {
        return instance.config.optString("buglyAppId");
    }

    public static String getServerUrl() {
        return instance.config.optString("serverUrl");
    }

    /**
     * Class name of the channel adapter (ReunionSDK.getAdapter()).
     */
    public static String getChannelAdapterClass() {
        return instance.config.optString("channelAdapter");
    }

    /**
     * Class names of the reward-ad adapters; "" when none is configured.
     */
    public static String getAdAdapterClass() {
        return instance.config.optString("adAdapter");
    }

    public static String getGroMoreAdapterClass() {
        return instance.config.optString("groMoreAdapter");
    }

    public static String getAgreementUrl() {
        return instance.config.optString("agreementUrl");
    }

    public static String getPrivacyUrl() {
        return instance.config.optString("privacyUrl");
    }

    /**
     * A switch missing from the config is off.
     */
    public static boolean isFunctionEnabled(String funcName) {
        JSONObject functions = instance.config.optJSONObject("functions");
        // Besides a missing key, a value that is neither a boolean nor the text true or false also
        // reads as off.
        return null != functions && functions.optBoolean(funcName, false);
    }

    /**
     * The ad id the config maps a reward function id to; "" when it maps none.
     */
    public static String getAdIdByFuncId(String funcId) {
        JSONObject adFuncIds = instance.config.optJSONObject("adFuncIds");
        // A missing adFuncIds object and a missing key both give "". optString also turns a
        // non-string value into its text.
        return null == adFuncIds ? "" : adFuncIds.optString(funcId);
    }

    public String getAppId() {
        return config.optString("appId");
    }

    public String getAppKey() {
        return config.optString("appKey");
    }

    public int getApcId() {
        return config.optInt("apcId");
    }

    public String getGameId() {
        return config.optString("gameId");
    }

    /**
     * Read from the cache built in the constructor, not from config.
     */
    public int getSubChannelId() {
        return appInfoCache.getSubChannelId();
    }

    public JSONArray getSpecialSubChannelIds() {
        // Never returns null, so callers such as SubChannelHelper can loop without a check. The
        // entries themselves are not validated here.
        JSONArray ids = config.optJSONArray("specialSubChannelIds");
        return null == ids ? new JSONArray() : ids;
    }
}
