/*
 * Contract for a reward-ad adapter: load an ad by id, then show it, with each step reporting
 * through its own listener.
 */
package com.lanrelor.reunion.apiadapter;

import android.app.Activity;

import com.lanrelor.reunion.core.listener.GaiaLoadRewardAdListener;
import com.lanrelor.reunion.core.listener.GaiaShowRewardAdListener;

/**
 * A reward-ad adapter (AdapterHelper).
 */
public interface IRewardAdAdapter {

    void loadRewardAd(Activity activity, String adId, GaiaLoadRewardAdListener listener);

    void showRewardAd(Activity activity, String adId, GaiaShowRewardAdListener listener);
}
