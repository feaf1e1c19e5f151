/*
 * Parses one server-sent trans event into its name and its params object. Only events with a name
 * are built, and callers must handle the null returned for the rest.
 */
package com.lanrelor.reunion.core.bean;

import com.lanrelor.reunion.utils.CommonUtil;

import org.json.JSONObject;

/**
 * One trans event the server tells the SDK to relay to the media: its name and its params. JSON
 * keys: callbackEventName, callbackEvent.
 */
public class TransCallbackEvent {

    private String callbackEventName;
    private JSONObject callbackEvent;

    /**
     * Private, so instances come only from parse.
     */
    private TransCallbackEvent(String callbackEventName, JSONObject callbackEvent) {
        this.callbackEventName = callbackEventName;
        this.callbackEvent = callbackEvent;
    }

    /**
     * null for a missing object or a blank event name.
     */
    public static TransCallbackEvent parse(JSONObject json) {
        // Both a missing key and a blank name are rejected, since optString does not throw on a
        // missing key.
        if (null == json || CommonUtil.isBlank(json.optString("callbackEventName"))) {
            return null;
        }
        // optJSONObject gives null when callbackEvent is missing or not an object, so a valid
        // event may still carry null params.
        return new TransCallbackEvent(json.optString("callbackEventName"), json.optJSONObject("callbackEvent"));
    }

    public String getCallbackEventName() {
        return callbackEventName;
    }

    public JSONObject getCallbackEvent() {
        return callbackEvent;
    }

    /**
     * For logs only; the params print as their JSON text.
     */
    @Override
    public String toString() {
        return "TransCallbackEvent{" +
                "callbackEventName=" + callbackEventName +
                ", callbackEvent=" + callbackEvent +
                '}';
    }
}
