/*
 * Holds the developer-side fields of an event. init fixes the app identity, while the setters for
 * version, channel, cp user id and user name may be called later and change what every following
 * toJson or toProto writes. fromProto rebuilds an object by running init and then each setter in
 * turn.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cp (game developer) section of every event: the app as given to initOrion, its version and
 * channel, and the current cp user.
 */
public class EventCpData {
    private String appId;
    private String appKey;
    private int cpId;
    private String appVersion;
    private String appChannel;
    /**
     * Like cpId, this stays 0 until set, and 0 is then written in both the JSON and the protobuf.
     */
    private int cpUserId;
    private String userName;

    // OrionSdk.initOrionData passes initOrion's appId, appKey and cpId here.
    public void init(String appId, String appKey, int cpId) {
        this.appId = appId;
        this.appKey = appKey;
        this.cpId = cpId;
    }

    public void setAppVersionInfo(String appVersion, String appChannel) {
        this.appVersion = appVersion;
        this.appChannel = appChannel;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Only the app id has a getter; the other fields are read only through toJson and toProto.
     */
    public String getAppId() {
        return this.appId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null strings such as an unset appVersion are dropped from the JSON by org.json,
            // while toProto sends them as "".
            json.put("appId", this.appId);
            json.put("appKey", this.appKey);
            json.put("cpId", this.cpId);
            json.put("appVersion", this.appVersion);
            json.put("appChannel", this.appChannel);
            json.put("cpUserId", this.cpUserId);
            json.put("userName", this.userName);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }

    // Protobuf string setters reject null, so an unset string goes out as "".
    public EventMsg.ProtoCpData toProto() {
        return EventMsg.ProtoCpData.newBuilder()
                .setAppId(Objects.toString(this.appId, ""))
                .setAppKey(Objects.toString(this.appKey, ""))
                .setCpId(this.cpId)
                .setAppVersion(Objects.toString(this.appVersion, ""))
                .setAppChannel(Objects.toString(this.appChannel, ""))
                .setCpUserId(this.cpUserId)
                .setUserName(Objects.toString(this.userName, ""))
                .build();
    }

    public static EventCpData fromProto(EventMsg.ProtoCpData proto) {
        EventCpData data = new EventCpData();
        // A round trip turns null strings into "", since protobuf getters return "" for unset
        // fields.
        data.init(proto.getAppId(), proto.getAppKey(), proto.getCpId());
        data.setAppVersionInfo(proto.getAppVersion(), proto.getAppChannel());
        data.setCpUserId(proto.getCpUserId());
        data.setUserName(proto.getUserName());
        return data;
    }
}
