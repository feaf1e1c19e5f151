/*
 * Message of type 268 carrying two ints. The same two fields go into the sorted signing map and
 * into the JSON built by the superclass, so the two methods must be changed together.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MessageType(msgType = 268)
public class ApcBehaviorMessage extends BaseMessage {

    private int apcId;
    private int behaveType;

    public ApcBehaviorMessage(int apcId, int behaveType) {

        this.apcId = apcId;
        this.behaveType = behaveType;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("apcId", apcId);
        params.put("behaveType", behaveType);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("behaveType", behaveType);

        } catch (JSONException e) {
            // A put failure is only logged; the object is returned with whatever fields were added
            // before it.
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
