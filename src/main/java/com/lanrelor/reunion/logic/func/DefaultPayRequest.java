/*
 * Carries the fifteen order fields of a pay request and gives them to RequestSender in two forms:
 * getSignParams feeds the signature, and toJsonObject becomes the "data" body. Both methods list
 * the same keys with the same values, so the signed text describes exactly what is sent.
 * AliPayRequest and InfullPayRequest reuse both methods. They differ only in message type or in
 * the arguments they pass up.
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
 * 下单请求。rechargeCount 为充值金额（分）。
 */
@MessageType(msgType = 401)
public class DefaultPayRequest extends BaseMessage {

    private String appId;
    private int infullType;
    private String appOrderNo;
    private String orderNoTransferred;
    private String centerOrderNo;
    private String productId;
    private String productType;
    private String productName;
    private String productDesc;
    private String infullData;
    private int mediaId;
    private int currencyType;
    /**
     * An int amount in fen, e.g. 600 for 6.00, which appears in the signed text as
     * "rechargeCount=600".
     */
    private int rechargeCount;
    private String remark;
    private String cacheInfo;

    public DefaultPayRequest(String appId, int infullType, String appOrderNo, String orderNoTransferred,
                             String centerOrderNo, String productId, String productType, String productName,
                             String productDesc, String infullData, int mediaId, int currencyType, int rechargeCount,
                             String remark, String cacheInfo) {
        this.appId = appId;
        this.infullType = infullType;
        this.appOrderNo = appOrderNo;
        this.orderNoTransferred = orderNoTransferred;
        this.centerOrderNo = centerOrderNo;
        this.productId = productId;
        this.productType = productType;
        this.productName = productName;
        this.productDesc = productDesc;
        this.infullData = infullData;
        this.mediaId = mediaId;
        this.currencyType = currencyType;
        this.rechargeCount = rechargeCount;
        this.remark = remark;
        this.cacheInfo = cacheInfo;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The TreeMap keeps keys sorted, and RequestSender.sign copies them into its own TreeMap
        // anyway, so the order here never changes the signature. Null String fields, such as the
        // orderNoTransferred that InfullPayRequest passes, stay in this map, but sign skips them.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("appId", appId);
        params.put("infullType", infullType);
        params.put("appOrderNo", appOrderNo);
        params.put("orderNoTransferred", orderNoTransferred);
        params.put("centerOrderNo", centerOrderNo);
        params.put("productId", productId);
        params.put("productType", productType);
        params.put("productName", productName);
        params.put("productDesc", productDesc);
        params.put("infullData", infullData);
        params.put("mediaId", mediaId);
        params.put("currencyType", currencyType);
        params.put("rechargeCount", rechargeCount);
        params.put("remark", remark);
        params.put("cacheInfo", cacheInfo);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        // Starts from the empty object BaseMessage returns. Int fields are always present.
        // org.json's put with a null value removes the key, so null Strings are absent from the
        // data, matching their absence from the signed text.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("appId", appId);
            jsonObject.put("infullType", infullType);
            jsonObject.put("appOrderNo", appOrderNo);
            jsonObject.put("orderNoTransferred", orderNoTransferred);
            jsonObject.put("centerOrderNo", centerOrderNo);
            jsonObject.put("productId", productId);
            jsonObject.put("productType", productType);
            jsonObject.put("productName", productName);
            jsonObject.put("productDesc", productDesc);
            jsonObject.put("infullData", infullData);
            jsonObject.put("mediaId", mediaId);
            jsonObject.put("currencyType", currencyType);
            jsonObject.put("rechargeCount", rechargeCount);
            jsonObject.put("remark", remark);
            jsonObject.put("cacheInfo", cacheInfo);
        } catch (JSONException e) {
            // A failing put ends the block: the error is logged and the object is returned with
            // only the keys put so far, so the request is still sent.
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
