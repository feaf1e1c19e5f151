/*
 * Single-method contract that turns an event plus extra properties into JSON.
 */
package com.lanrelor.orion.sdk.data.events;

import org.json.JSONObject;

/**
 * Builds the custom JSON of one event from the event's own values and the caller's properties.
 */
public interface CommonEventBuilder {
    JSONObject build(JSONObject otherProperties);
}
