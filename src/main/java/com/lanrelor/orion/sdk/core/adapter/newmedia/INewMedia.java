/*
 * Single-method contract that passes an event name and its JSON data together with a result
 * callback.
 */
package com.lanrelor.orion.sdk.core.adapter.newmedia;

import org.json.JSONObject;

/**
 * Hands a server callback event to the media SDK; the result comes back through the callback.
 */
public interface INewMedia {
    void callbackEventName(String eventName, JSONObject data, IMediaCallbackResult result);
}
