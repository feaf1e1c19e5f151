/*
 * Holds a product's activity pricing read from "data": base amount, activity amount, real amount,
 * activity begin and end dates, plus app id, product id and name. Getters cover the name, amounts
 * and dates but not appId or productId, which leave only through toJson.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivityResponse extends Response
{
    private String appId;// 应用ID
    private String productId;// 商品ID
    private String productName;
    private int    productAmount; // 商品金额
    private int    activityAmount;// 活动金额
    private String activityBeginDate; // 活动开始时间
    private String activityEndDate;// 活动结束时间
    /**
     * Taken straight from the reply; no code here derives it from productAmount or activityAmount.
     */
    private int    productRealAmount;// 实际金额

    public int getActivityAmount()
    {
        return activityAmount;
    }

    public String getActivityBeginDate()
    {
        return activityBeginDate;
    }

    public String getActivityEndDate()
    {
        return activityEndDate;
    }

    public int getProductAmount()
    {
        return productAmount;
    }

    public String getProductName()
    {
        return productName;
    }

    public int getProductRealAmount()
    {
        return productRealAmount;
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
            // A missing "data" throws here, is logged, and leaves every field null or 0, so a real
            // amount of 0 can mean either that the reply sent 0 or that it had no data.
            JSONObject data = jsonObject.getJSONObject("data");
            this.appId = data.optString("appId");
            this.productId = data.optString("productId");
            this.productName = data.optString("productName");
            this.productAmount = data.optInt("productAmount");
            this.activityAmount = data.optInt("activityAmount");
            // Dates stay raw strings with no parsing, and a missing key gives an empty string.
            this.activityBeginDate = data.optString("activityBeginDate");
            this.activityEndDate = data.optString("activityEndDate");
            this.productRealAmount = data.optInt("productRealAmount");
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
            src.put("appId", this.appId);
            src.put("productId", this.productId);
            src.put("productName", this.productName);
            src.put("productAmount", this.productAmount);
            src.put("activityAmount", this.activityAmount);
            src.put("activityBeginDate", this.activityBeginDate);
            src.put("activityEndDate", this.activityEndDate);
            src.put("productRealAmount", this.productRealAmount);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
