/*
 * Base for events that implements CommonEventBuilder by passing the caller's properties as the
 * only target of toJson.
 */
package com.lanrelor.orion.sdk.data.events;

import org.json.JSONObject;

/**
 * Base of the event builders. toJson writes the event's own keys into the object it is given
 * (or into a new one), so build hands it the caller's properties: the result holds both, and the
 * event's own keys win on a clash.
 */
public abstract class BaseEvent implements CommonEventBuilder {

    public abstract JSONObject toJson(JSONObject... targetDatas);

    @Override
    public JSONObject build(JSONObject otherProperties) {
        // A null otherProperties reaches toJson as a one-element array holding null, not as an
        // empty array.
        return toJson(otherProperties);
    }
}
