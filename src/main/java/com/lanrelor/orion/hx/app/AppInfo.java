/*
 * Holds three app identifiers set together by init, which returns this so that new
 * AppInfo().init(...).serialize() reads as one chain.
 */
package com.lanrelor.orion.hx.app;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.ResultType;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's media id, app id and third-party SDK version, kept between runs. AppInfoParser reads
 * back what serialize writes, once it is decrypted with the "orion" key.
 */
public class AppInfo {
    private int mediaId;
    private String appId;
    private String thirdPartySdkVer;

    public AppInfo init(int mediaId, String appId, String thirdPartySdkVer) {
        this.mediaId = mediaId;
        this.appId = appId;
        this.thirdPartySdkVer = thirdPartySdkVer;
        return this;
    }

    /**
     * The fields as JSON, encrypted with the "orion" key into Base64 ciphertext.
     */
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("mediaId", mediaId);
            // org.json removes a key whose value is null, so a null appId or thirdPartySdkVer is
            // absent from the JSON rather than written as null.
            json.put("appId", appId);
            json.put("thirdPartySdkVer", thirdPartySdkVer);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        // Returns null instead of a string when CryptoHelper fails to encrypt; each call gives
        // different text, because a new random IV is used every time.
        return (String) CryptoHelper.encrypt(json.toString(), DataType.String, "orion", ResultType.Base64String);
    }
}
