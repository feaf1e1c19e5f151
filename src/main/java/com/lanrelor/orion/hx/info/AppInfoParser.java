/*
 * Builds an AppInfo from a JSON object text, reading the mediaId, appId and thirdPartySdkVer keys.
 * Missing keys become 0 or an empty string rather than failing. Text that is not a JSON object,
 * such as "[1]", throws inside, is logged and gives null.
 */
package com.lanrelor.orion.hx.info;

import com.lanrelor.orion.hx.app.AppInfo;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoParser {
    /**
     * Reads the decrypted JSON of AppInfo.serialize; null when it is missing or not valid JSON.
     */
    public static AppInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new AppInfo().init(
                    object.optInt("mediaId"),
                    object.optString("appId", ""),
                    object.optString("thirdPartySdkVer", ""));
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            return null;
        }
    }
}
