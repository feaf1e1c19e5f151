/*
 * Passes the caller's properties through unchanged as the event JSON; RoleSetEvent and
 * UserSetEvent inherit this behavior.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;

import org.json.JSONObject;

/**
 * Custom event: its data comes only from the caller's properties.
 */
public class CustomEvent
        extends BaseEvent {

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // The event has no keys of its own: the caller's properties are the whole event.
        if (targetJsonData == null) {
            targetJsonData = new JSONObject();
        }
        // The supplied object comes back as the same instance, and an empty one stays empty,
        // unlike the role and start events, which replace it.
        return targetJsonData;
    }
}
