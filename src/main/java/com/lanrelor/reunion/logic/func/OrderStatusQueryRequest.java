/*
 * Asks about one order by its app order number under message type 404. RequestSender reads the
 * reply as OrderQueryResponse.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MessageType(msgType = 404)
public class OrderStatusQueryRequest extends BaseMessage {

    private String appOrderNo;

    public OrderStatusQueryRequest(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> params = new TreeMap<String, Object>();
        // With a null appOrderNo the map holds only a null value, so the signed text is just the
        // timestamp and key part.
        params.put("appOrderNo", appOrderNo);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("appOrderNo", appOrderNo);
        } catch (JSONException e) {
            // The error is only logged; the request still goes out with whatever the object holds.
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
