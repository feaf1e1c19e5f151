/*
 * Holds device identity values, set one by one through setters, and renders them three ways: as a
 * protobuf BaseInfo, as a JSON object or string, and as a plain concatenation in toString. Each
 * form treats null values differently.
 */
package com.lanrelor.publisher.logic.core;

import com.lanrelor.publisher.proto.BaseInfoProto;
import com.lanrelor.publisher.utils.PublishLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动设备基础信息
 */
public class BaseMsg implements Serializable {

    /**
     * MUID
     */
    private String muid;

    /**
     * MAC地址
     */
    private String mac;

    /**
     * OAID
     */
    private String oaid;

    /**
     * Android ID
     */
    private String androidId;

    /**
     * 平台类型
     */
    private int platform;

    /**
     * 客户端ID
     */
    private String clientId;

    /**
     * UA标识
     */
    private String ua;

    /**
     * 生成ProtoMsg
     */
    public BaseInfoProto.BaseInfo generateProtoMsg() {
        BaseInfoProto.BaseInfo.Builder builder = BaseInfoProto.BaseInfo.newBuilder();
        // Protobuf string setters reject null, so each null field is sent as "" instead.
        builder.setMuid(muid == null ? "" : muid);
        builder.setMac(mac == null ? "" : mac);
        builder.setOaid(oaid == null ? "" : oaid);
        builder.setAndroidId(androidId == null ? "" : androidId);
        // platform is a primitive int, so it is 0 when it was never set.
        builder.setPlatform(platform);
        builder.setClientId(clientId == null ? "" : clientId);
        builder.setUa(ua == null ? "" : ua);
        return builder.build();
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMac() {
        return mac;
    }

    public String getMuid() {
        return muid;
    }

    public String getOaid() {
        return oaid;
    }

    public int getPlatform() {
        return platform;
    }

    public String getUa() {
        return ua;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String toJSONString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset string fields are absent from the
            // JSON rather than set to "".
            result.put("muid", this.muid)
                    .put("mac", this.mac)
                    .put("oaid", this.oaid)
                    .put("androidId", this.androidId)
                    .put("platform", this.platform)
                    .put("clientId", this.clientId)
                    .put("ua", this.ua);
        } catch (JSONException e) {
            // On failure the object keeps the keys put before the error, and it is still returned.
            PublishLog.printStackTrace(e);
        }
        return result;
    }

    @Override
    public String toString() {
        // Values are joined with no separator and a null shows as "null"; for example, muid "a",
        // mac null and platform 1 start the string as "anull" and then add "1" after the Android
        // ID.
        return this.getMuid() +
                this.getMac() +
                this.getOaid() +
                this.getAndroidId() +
                this.getPlatform() +
                this.getClientId() +
                this.getUa();
    }
}
