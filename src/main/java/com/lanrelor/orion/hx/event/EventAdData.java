/*
 * Holds the ad fields of an event and converts them two ways: toJson for JSON, and toProto and
 * fromProto for the protobuf message. fromProto rebuilds through init, so both routes set the same
 * five fields.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad section of every event: media id, ad SDK version, ad options, click id and ad extra.
 */
public class EventAdData {
    private int mediaId;
    private String adSdkVer;
    private String adOptions; // JSON text, "{}" by default
    private String clickId;
    private String adExtra;

    public void init(int mediaId, String adSdkVer, String adOptions, String clickId, String adExtra) {
        this.mediaId = mediaId;
        this.adSdkVer = adSdkVer;
        this.adOptions = adOptions;
        this.clickId = clickId;
        this.adExtra = adExtra;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mediaId", this.mediaId);
            // A null string makes org.json remove the key, so unset fields are absent from
            // toJson's output rather than null.
            json.put("adSdkVer", this.adSdkVer);
            // adOptions goes in as a string, not as a nested object, so the JSON carries quoted
            // text such as "{}".
            json.put("adOptions", this.adOptions);
            json.put("clickId", this.clickId);
            json.put("adExtra", this.adExtra);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }

    // Protobuf string setters reject null, so an unset string goes out as "".
    public EventMsg.ProtoAdData toProto() {
        return EventMsg.ProtoAdData.newBuilder()
                .setMediaId(this.mediaId)
                .setAdSdkVer(Objects.toString(this.adSdkVer, ""))
                .setAdOptions(Objects.toString(this.adOptions, ""))
                .setClickId(Objects.toString(this.clickId, ""))
                .setAdExtra(Objects.toString(this.adExtra, ""))
                .build();
    }

    public static EventAdData fromProto(EventMsg.ProtoAdData proto) {
        EventAdData data = new EventAdData();
        // Protobuf getters return "" for unset strings, so a null field that went through toProto
        // comes back as "" and then appears in toJson.
        data.init(proto.getMediaId(), proto.getAdSdkVer(), proto.getAdOptions(), proto.getClickId(), proto.getAdExtra());
        return data;
    }
}
