/*
 * Carries one paid order's ids, amount, product and payment date, all fixed in the constructor.
 * toString renders them as one JSON text.
 */
package com.lanrelor.reunion.core.bean;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品购买记录
 */
public class ProductPurchaseRecord {

    private String appId;
    private String appOrderNo;
    private String centerOrderNo;
    private int orderAmount;
    private String productId;
    private String productName;
    /**
     * Kept as the string it was given; it is never parsed or checked as a date here.
     */
    private String paySuccessDate;

    public ProductPurchaseRecord(String appId, String appOrderNo, String centerOrderNo, int orderAmount,
                                 String productId, String productName, String paySuccessDate) {
        this.appId = appId;
        this.appOrderNo = appOrderNo;
        this.centerOrderNo = centerOrderNo;
        this.orderAmount = orderAmount;
        this.productId = productId;
        this.productName = productName;
        this.paySuccessDate = paySuccessDate;
    }

    /**
     * JSON text, as handed to the callback dispatcher.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // If put throws, the stack trace is logged and the keys written so far are still returned.
        try {
            // A null string value drops that key from the JSON rather than writing null.
            json.put("appId", appId);
            json.put("appOrderNo", appOrderNo);
            json.put("centerOrderNo", centerOrderNo);
            json.put("orderAmount", orderAmount);
            json.put("productId", productId);
            json.put("productName", productName);
            json.put("paySuccessDate", paySuccessDate);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json.toString();
    }
}
