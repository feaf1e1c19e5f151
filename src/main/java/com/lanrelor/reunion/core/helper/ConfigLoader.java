/*
 * Loads the SDK's JSON configuration from the app's assets. It tries the plain config first and
 * falls back to the encrypted config, which it decrypts through KeyValueStore. readConfigJson
 * drives the lookup. readConfigText does one read, with an optional decryption step.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

import com.lanrelor.reunion.core.config.SDKConfig;
import com.lanrelor.reunion.keystore.KeyValueStore;
import com.lanrelor.reunion.utils.AssetUtils;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * read config file content, also support decryption
     *
     * @param context  activity context
     * @param filePath config file path
     * @param decrypt  is decrypt
     * @return file content
     */
    public static String readConfigText(Context context, String filePath, boolean decrypt) {
        String configText = "";
        try {
            configText = AssetUtils.readAssetText(context, filePath);
            // A blank or missing asset returns "" without decrypting. readConfigJson uses that to
            // decide whether to fall back.
            if (CommonUtil.isBlank(configText)) {
                return "";
            }
            // Decryption loads the KeyValueStore singleton from the dec_key asset, then passes the
            // whole asset text through getString with "utf-8". If either step throws an
            // IOException, the text read so far, still undecrypted, is returned.
            if (decrypt) {
                InputStream inputStream = context.getAssets().open("dec_key");
                KeyValueStore.getInstance().load(inputStream);
                configText = KeyValueStore.getInstance().getString(configText, "utf-8");
            }
        } catch (IOException e) {
            ReunionLog.printStackTrace(e);
        }
        return configText;
    }

    /**
     * read plain config file, falling back to the encrypted one and decrypting it
     *
     * @param context activity context
     * @return config json, or null if it cannot be parsed
     */
    public static JSONObject readConfigJson(Context context) {
        // init must run first, because the two config path constants are read right after it.
        SDKConfig.init(context);
        try {
            String configText = readConfigText(context, SDKConfig.PLAIN_CONFIG_PATH, false);
            if (CommonUtil.isBlank(configText)) {
                configText = readConfigText(context, SDKConfig.ENCRYPTED_CONFIG_PATH, true);
            }
            // When both assets are blank, configText is "". new JSONObject("") then throws
            // JSONException, so the method returns null.
            return new JSONObject(configText);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
            return null;
        }
    }
}
