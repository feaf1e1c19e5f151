/*
 * Holds the result of an order lookup. fromJson copies the order ids, amount, status, product
 * details, pay time and an existence flag from the reply's "data" object; getters expose every
 * field except expandData, and toJson writes all of them back flat. Until fromJson runs, or when
 * "data" is missing, strings are null and ints 0.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryResponse extends Response
{
    private String appId; // 应用ID
    private String appOrderNo;// 开发者订单号
    private String centerOrderNo;// 中心订单号
    private int    orderAmount;// 订单金额
    private int    orderStatus;// 订单状态
    private String productId;// 商品ID  订单中的商品ID
    private String productName;// 商品名称
    private String expandData;// 拓展字段
    private String paySuccessDate;// 支付成功时间
    /**
     * Stored as an int flag rather than a boolean; a reply that omits it reads as 0 through
     * optInt.
     */
    private int    existsFlag;// 是否存在订单

    public String getAppId()
    {
        return appId;
    }

    public String getAppOrderNo()
    {
        return appOrderNo;
    }

    public String getCenterOrderNo()
    {
        return centerOrderNo;
    }

    public int getExistsFlag()
    {
        return existsFlag;
    }

    public int getOrderAmount()
    {
        return orderAmount;
    }

    public int getOrderStatus()
    {
        return orderStatus;
    }

    public String getPaySuccessDate()
    {
        return paySuccessDate;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        if(jsonObject == null)
        {
            return;
        }
        super.fromJson(jsonObject);
        try
        {
            // Only this lookup throws, and it fails before any assignment, so a bad reply leaves
            // the object untouched rather than half filled.
            JSONObject data = jsonObject.getJSONObject("data");
            this.appId = data.optString("appId");
            this.appOrderNo = data.optString("appOrderNo");
            this.centerOrderNo = data.optString("centerOrderNo");
            // optInt truncates fractions and parses numeric strings, so 600 stays 600, "600"
            // becomes 600 and 6.5 becomes 6; a missing or non-numeric value gives 0.
            this.orderAmount = data.optInt("orderAmount");
            this.orderStatus = data.optInt("orderStatus");
            this.productId = data.optString("productId");
            this.productName = data.optString("productName");
            this.expandData = data.optString("expandData");
            // The pay time is kept as the raw string, not parsed into a date.
            this.paySuccessDate = data.optString("paySuccessDate");
            this.existsFlag = data.optInt("existsFlag");
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        // Values go at the top level beside what super.toJson holds, not under "data".
        JSONObject src = super.toJson();
        try
        {
            src.put("appId", this.appId);
            src.put("appOrderNo", this.appOrderNo);
            src.put("centerOrderNo", this.centerOrderNo);
            src.put("orderAmount", this.orderAmount);
            src.put("orderStatus", this.orderStatus);
            src.put("productId", this.productId);
            src.put("productName", this.productName);
            src.put("expandData", this.expandData);
            src.put("paySuccessDate", this.paySuccessDate);
            src.put("existsFlag", this.existsFlag);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
