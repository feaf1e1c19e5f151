/*
 * Message of type 4 with no payload: the signing map is empty and the JSON is exactly what the
 * superclass produces.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@MessageType(msgType = 4)
public class EmptyMessage extends BaseMessage {

    public EmptyMessage() {

    }

    @Override
    public Map<String, Object> getSignParams() {
        return new TreeMap<>();
    }

    @Override
    public JSONObject toJsonObject() {
        return super.toJsonObject();
    }
}
