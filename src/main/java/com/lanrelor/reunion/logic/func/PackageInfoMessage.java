/*
 * Message of type 8 carrying four identifier strings, emitted identically as a sorted signing map
 * and as fields added to the superclass JSON.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MessageType(msgType = 8)
public class PackageInfoMessage extends BaseMessage {

    String packageId;
    String deviceId;
    String appId;
    String packageName;

    /**
     * The argument order (appId, packageName, packageId, deviceId) differs from the field order;
     * all four are Strings, so a swapped call still compiles.
     */
    public PackageInfoMessage(String appId, String packageName, String packageId, String deviceId) {

        this.packageId = packageId;
        this.deviceId = deviceId;

        this.appId = appId;
        this.packageName = packageName;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The sorted key order is appId, deviceId, packageId, packageName.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("packageId", packageId);
        params.put("deviceId", deviceId);
        params.put("appId", appId);
        params.put("packageName", packageName);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("packageId", packageId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("appId", appId);
            jsonObject.put("packageName", packageName);
        } catch (JSONException e) {
            // A failed put is logged and the partly filled object is still returned.
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
