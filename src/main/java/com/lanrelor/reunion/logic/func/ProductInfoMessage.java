/*
 * Requests product information for one appId and productId under message type 405. RequestSender
 * parses the reply as ProductActivityResponse.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MessageType(msgType = 405)
public class ProductInfoMessage extends BaseMessage {

    private String appId;
    private String productId;

    public ProductInfoMessage(String appId, String productId) {
        this.appId = appId;
        this.productId = productId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Keys sort as appId, then productId. With "a1" and "p9" the signed text begins
        // "appId=a1&productId=p9&timestamp=".
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appId", appId);
        params.put("productId", productId);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds the same two keys to BaseMessage's empty object; a null value leaves its key out.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("appId", appId);
            jsonObject.put("productId", productId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
