/*
 * Carries a product's normal price, its activity price and the activity's date range, all fixed in
 * the constructor. toString renders them as one JSON text.
 */
package com.lanrelor.reunion.core.bean;

import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息：商品价格及活动价格
 */
public class ProductInfo {

    private String gameId;
    private String productId;
    private String productName;
    private int productAmount;
    private int activityAmount;
    private String activityBeginDate;
    private String activityEndDate;
    /**
     * Stored as given, not computed from productAmount and activityAmount here.
     */
    private int productRealAmount;

    public ProductInfo(String gameId, String productId, String productName, int productAmount, int activityAmount,
                       String activityBeginDate, String activityEndDate, int productRealAmount) {
        this.gameId = gameId;
        this.productId = productId;
        this.productName = productName;
        this.productAmount = productAmount;
        this.activityAmount = activityAmount;
        this.activityBeginDate = activityBeginDate;
        this.activityEndDate = activityEndDate;
        this.productRealAmount = productRealAmount;
    }

    /**
     * JSON text, as handed to the callback dispatcher.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // The keys are constants and the values are strings or ints. If put does throw, the keys
        // already written are still returned.
        try {
            // A null string value leaves its key out of the JSON instead of writing null.
            json.put("gameId", gameId);
            json.put("productId", productId);
            json.put("productName", productName);
            json.put("productAmount", productAmount);
            json.put("activityAmount", activityAmount);
            json.put("activityBeginDate", activityBeginDate);
            json.put("activityEndDate", activityEndDate);
            json.put("productRealAmount", productRealAmount);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json.toString();
    }
}
