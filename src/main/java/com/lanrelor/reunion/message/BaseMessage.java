/*
 * RequestSender reads the type from the subclass's annotation and calls both methods once for each
 * send.
 */
package com.lanrelor.reunion.message;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request message to the publisher server. Each subclass names its message type with
 * {@code @MessageType} and gives the same fields twice: as JSON and as the parameters it is signed
 * with.
 */
public abstract class BaseMessage {

    public abstract Map<String, Object> getSignParams();

    /**
     * Subclasses call this first, then add their fields to the fresh, empty object.
     */
    public JSONObject toJsonObject() {
        return new JSONObject();
    }
}
