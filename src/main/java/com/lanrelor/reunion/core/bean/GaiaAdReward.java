/*
 * Holds an ad reward's name and amount, both fixed at construction, and renders them as JSON.
 */
package com.lanrelor.reunion.core.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward a reward ad grants, as the ad adapter reports it.
 */
public class GaiaAdReward {

    private String rewardName;
    private int rewardAmount;

    public GaiaAdReward(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    /**
     * Builds a new object on each call. A null name leaves the rewardName key out, because
     * JSONObject.put with null removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("rewardName", rewardName);
        json.put("rewardAmount", rewardAmount);
        return json;
    }
}
