/*
 * Pay-method choice given to the game: confirmed with data, failed with a message, or stopped by
 * anti-addiction rules. Unlike ChannelSelectPayListener, it has no cancel callback.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

public interface ReunionSelectPayListener {
    void onConfirm(JSONObject data);

    void onFailed(String errMsg);

    void onAddictLimit(AddictLimitType addictLimitType);
}
