package com.lanrelor.sdk.core.device;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.ResultType;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device identifiers. Missing values are kept as "". toCacheString writes them as JSON encrypted
 * with the "orion" key; fromCacheString reads that JSON once it is decrypted.
 */
public class DeviceInfo {
    private String clientId = "";
    private String oaid = "";
    private String imei1 = "";
    private String imei2 = "";
    private String mac = "";
    private String androidId = "";

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public DeviceInfo setup(String clientId, String oaid, String imei1, String imei2, String mac, String androidId) {
        this.clientId = orEmpty(clientId);
        this.oaid = orEmpty(oaid);
        this.imei1 = orEmpty(imei1);
        this.imei2 = orEmpty(imei2);
        this.mac = orEmpty(mac);
        this.androidId = orEmpty(androidId);
        return this;
    }

    public String toCacheString() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", clientId);
            json.put("oaid", oaid);
            json.put("imei1", imei1);
            json.put("imei2", imei2);
            json.put("mac", mac);
            json.put("androidId", androidId);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return (String) CryptoHelper.encrypt(json.toString(), DataType.String, "orion", ResultType.Base64String);
    }

    /**
     * Text that is not valid JSON gives a DeviceInfo with every value "".
     */
    public static DeviceInfo fromCacheString(String json) {
        DeviceInfo info = new DeviceInfo();
        if (json == null) {
            return info;
        }
        try {
            JSONObject object = new JSONObject(json);
            info.setup(object.optString("clientId", ""), object.optString("oaid", ""),
                    object.optString("imei1", ""), object.optString("imei2", ""),
                    object.optString("mac", ""), object.optString("androidId", ""));
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return info;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The device id is the client id.
     */
    public String getDeviceId() {
        return clientId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getImei() {
        return imei1;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * No serial number is collected; this slot carries the second IMEI.
     */
    public String getSerialNumber() {
        return imei2;
    }
}
