/*
 * Holds one immutable AdConfig in a static field, which is replaced only when loadConfig reads the
 * asset; callers read it through getAdConfig. Missing JSON keys default to mediaId 0 and an empty
 * versionName.
 */
package com.lanrelor.orion.sdk.core.config;

import android.content.Context;

import com.lanrelor.sdk.core.utils.AssetsHelper;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONObject;

/**
 * The ad (media) package config from the asset "ad_config.json": {"mediaId": int,
 * "versionName": string}. Without the asset there is no AdConfig.
 */
public final class AdConfig {
    /**
     * volatile, so a config that loadConfig sets on one thread is seen whole by readers on other
     * threads.
     */
    private static volatile AdConfig adConfig;

    private final int mediaId;
    private final String versionName;

    private AdConfig(int mediaId, String versionName) {
        this.mediaId = mediaId;
        this.versionName = versionName;
    }

    public static void loadConfig(Context context) {
        JSONObject json = AssetsHelper.readJson(context, "ad_config.json");
        // Without the asset, any config from an earlier load stays in place; nothing resets it to
        // null.
        if (json == null) {
            LogHelper.log("[ad_config.json not found, no ad config.]");
            return;
        }
        adConfig = new AdConfig(json.optInt("mediaId", 0), json.optString("versionName", ""));
    }

    /**
     * null until loadConfig has read the asset.
     */
    public static AdConfig getAdConfig() {
        return adConfig;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getVersionName() {
        return versionName;
    }
}
