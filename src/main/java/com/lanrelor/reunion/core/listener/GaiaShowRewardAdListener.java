/*
 * Reward-ad playback events, mirroring CallbackCode 1401 to 1407 in the same order. Only
 * onAdReward also receives a GaiaAdReward.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.GaiaAdReward;

import org.json.JSONObject;

public interface GaiaShowRewardAdListener {
    void onAdShow(JSONObject params);

    void onAdClick(JSONObject params);

    void onAdComplete(JSONObject params);

    void onAdReward(GaiaAdReward reward, JSONObject params);

    void onAdError(int errorCode, String errorMsg, JSONObject params);

    void onAdSkipped(JSONObject params);

    void onAdClosed(JSONObject params);
}
