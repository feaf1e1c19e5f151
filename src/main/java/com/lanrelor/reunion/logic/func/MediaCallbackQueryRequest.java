/*
 * Holds nine event and product fields for one growth event and gives them to RequestSender twice,
 * as sign parameters and as the JSON "data" object, under message type 315. RequestSender reads
 * the reply as MediaCallbackResponse. The two methods must list the same keys; otherwise a field
 * would be sent without being signed, or signed without being sent.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which media events a growth event (AdConstant.AdEvent) is relayed as.
 */
@MessageType(msgType = 315)
public class MediaCallbackQueryRequest extends BaseMessage {

    private String packageName;
    private int mediaId;
    private String actionType;
    private int productType;
    private String eventName;
    private int eventValue;
    private String productId;
    private int productCount;
    private String productName;

    /**
     * Stores the values as given and checks nothing, so a null String drops that key from both the
     * signed text and the data.
     */
    public MediaCallbackQueryRequest(String packageName, int mediaId, String actionType, int productType, String eventName, int eventValue, String productId, int productCount, String productName) {
        this.packageName = packageName;
        this.mediaId = mediaId;
        this.actionType = actionType;
        this.productType = productType;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.productId = productId;
        this.productCount = productCount;
        this.productName = productName;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("packageName", packageName);
        params.put("mediaId", mediaId);
        params.put("actionType", actionType);
        params.put("productType", productType);
        params.put("eventName", eventName);
        params.put("eventValue", eventValue);
        params.put("productId", productId);
        params.put("productCount", productCount);
        params.put("productName", productName);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("packageName", packageName);
            jsonObject.put("mediaId", mediaId);
            jsonObject.put("actionType", actionType);
            jsonObject.put("productType", productType);
            jsonObject.put("eventName", eventName);
            jsonObject.put("eventValue", eventValue);
            jsonObject.put("productId", productId);
            jsonObject.put("productCount", productCount);
            jsonObject.put("productName", productName);
        } catch (JSONException e) {
            // On a failed put, the object is returned with only the keys put before it.
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
