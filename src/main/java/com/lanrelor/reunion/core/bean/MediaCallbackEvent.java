/*
 * Parses one server-sent media event from JSON into a name and an amount. Entries with no usable
 * name are dropped by returning null, so callers must check for null.
 */
package com.lanrelor.reunion.core.bean;

import com.lanrelor.reunion.utils.CommonUtil;

import org.json.JSONObject;

/**
 * One media event the server tells the SDK to relay: its name (an AdEvent name) and the purchase
 * amount in fen. JSON keys: eventName, purchaseAmount.
 */
public class MediaCallbackEvent {

    private String eventName;
    private int purchaseAmount;

    public MediaCallbackEvent(String eventName, int amount) {
        this.eventName = eventName;
        this.purchaseAmount = amount;
    }

    /**
     * null for a missing object or a blank event name.
     */
    public static MediaCallbackEvent parse(JSONObject json) {
        // A missing key and a blank name are both rejected, because optString does not throw on a
        // missing key.
        if (null == json || CommonUtil.isBlank(json.optString("eventName"))) {
            return null;
        }
        // optInt turns a missing or non-numeric purchaseAmount into 0, so {"eventName":"pay"}
        // gives amount 0.
        return new MediaCallbackEvent(json.optString("eventName"), json.optInt("purchaseAmount"));
    }

    public String getEventName() {
        return eventName;
    }

    public int getPurchaseAmount() {
        return purchaseAmount;
    }

    /**
     * For logs only; the output is not JSON.
     */
    @Override
    public String toString() {
        return "MediaCallbackEvent{" +
                "eventName=" + eventName +
                ", purchaseAmount=" + purchaseAmount +
                '}';
    }
}
