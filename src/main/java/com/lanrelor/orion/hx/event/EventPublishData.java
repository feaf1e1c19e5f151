/*
 * Holds the publish fields of an event, filled in two steps: init sets the count and the version
 * strings, and setPublishInfo later adds reserved and clickId. Until that second call, reserved is
 * 0 and clickId is null. fromProto repeats both steps from the stored message.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publish (channel) section of every event, as given to initPublishData and setPublishInfo.
 */
public class EventPublishData {
    private int publishCount;
    private String thirdPartySdkVer;
    private String thirdPartySdkVerCheck;
    private String reunionSdkVer;
    private String projectName;
    private int reserved;
    /**
     * This is separate from EventAdData's clickId; each section writes its own clickId key.
     */
    private String clickId;

    public void init(int publishCount, String thirdPartySdkVer, String thirdPartySdkVerCheck, String reunionSdkVer,
                     String projectName) {
        this.publishCount = publishCount;
        this.thirdPartySdkVer = thirdPartySdkVer;
        this.thirdPartySdkVerCheck = thirdPartySdkVerCheck;
        this.reunionSdkVer = reunionSdkVer;
        this.projectName = projectName;
    }

    /**
     * Can be called again at any time; later toJson and toProto calls use the newest pair.
     */
    public void setPublishInfo(int reserved, String clickId) {
        this.reserved = reserved;
        this.clickId = clickId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("publishCount", this.publishCount);
            json.put("thirdPartySdkVer", this.thirdPartySdkVer);
            json.put("thirdPartySdkVerCheck", this.thirdPartySdkVerCheck);
            json.put("reunionSdkVer", this.reunionSdkVer);
            json.put("projectName", this.projectName);
            json.put("reserved", this.reserved);
            // A null clickId or version string is left out of the JSON, because org.json removes
            // keys set to null.
            json.put("clickId", this.clickId);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }

    // Protobuf string setters reject null, so an unset string goes out as "".
    public EventMsg.ProtoPublishData toProto() {
        // Writes the same seven fields as toJson, in the same order.
        return EventMsg.ProtoPublishData.newBuilder()
                .setPublishCount(this.publishCount)
                .setThirdPartySdkVer(Objects.toString(this.thirdPartySdkVer, ""))
                .setThirdPartySdkVerCheck(Objects.toString(this.thirdPartySdkVerCheck, ""))
                .setReunionSdkVer(Objects.toString(this.reunionSdkVer, ""))
                .setProjectName(Objects.toString(this.projectName, ""))
                .setReserved(this.reserved)
                .setClickId(Objects.toString(this.clickId, ""))
                .build();
    }

    public static EventPublishData fromProto(EventMsg.ProtoPublishData proto) {
        EventPublishData data = new EventPublishData();
        data.init(proto.getPublishCount(), proto.getThirdPartySdkVer(), proto.getThirdPartySdkVerCheck(),
                proto.getReunionSdkVer(), proto.getProjectName());
        // Runs after init, so the restored object matches one built through the normal two calls,
        // except that its strings are "" rather than null.
        data.setPublishInfo(proto.getReserved(), proto.getClickId());
        return data;
    }
}
