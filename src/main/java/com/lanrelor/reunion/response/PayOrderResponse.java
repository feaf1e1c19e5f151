/*
 * Holds the reply to a payment order. fromJson copies the order numbers, amount, open id, extra
 * data and code, and two nested objects, client pay data and product, from "data", and toJson
 * writes them all back flat. orderAmount and openId have no getters, so toJson is their only
 * reader.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderResponse extends Response
{
    private String platformOrderNo; // 平台订单号
    private String centerOrderNo;// 中心订单号
    private int    orderAmount;// 订单金额
    private String openId;
    private String extraData;// 支付额外参数
    private String extraCode;
    /**
     * Null when the reply has no object under clientPayData, including when the key holds a
     * string; getClientPayData then returns null and toJson omits the key.
     */
    private JSONObject clientPayData;// 客户端支付数据
    private JSONObject product;// 支付商品信息

    public String getCenterOrderNo()
    {
        return centerOrderNo;
    }

    public JSONObject getClientPayData()
    {
        return clientPayData;
    }

    public String getExtraCode()
    {
        return extraCode;
    }

    public String getExtraData()
    {
        return extraData;
    }

    public String getPlatformOrderNo()
    {
        return platformOrderNo;
    }

    public JSONObject getProduct()
    {
        return product;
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
            // If "data" is missing this throws before any assignment, and the catch logs it, so
            // every field stays null or 0.
            JSONObject data = jsonObject.getJSONObject("data");
            this.platformOrderNo = data.optString("platformOrderNo");
            this.centerOrderNo = data.optString("centerOrderNo");
            this.orderAmount =data.optInt("orderAmount");
            this.openId =data.optString("openId");
            this.extraData =data.optString("extraData");
            this.extraCode =data.optString("extraCode");
            this.clientPayData = data.optJSONObject("clientPayData");
            // optJSONObject returns null rather than throwing for a missing or non-object value,
            // so a reply without product still fills every other field.
            this.product = data.optJSONObject("product");
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject src = super.toJson();
        try
        {
            src.put("platformOrderNo", this.platformOrderNo);
            src.put("centerOrderNo", this.centerOrderNo);
            src.put("orderAmount", this.orderAmount);
            src.put("openId", this.openId);
            src.put("extraData", this.extraData);
            src.put("extraCode",         this.extraCode);
            src.put("clientPayData", this.clientPayData);
            src.put("product", this.product);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
