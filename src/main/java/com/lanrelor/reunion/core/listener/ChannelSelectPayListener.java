/*
 * Receives the result of a channel's pay-method choice: a confirmation with data, a failure text,
 * a cancel, or an anti-addiction stop.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

public interface ChannelSelectPayListener {
    /**
     * data carries infullType and packageData.
     */
    void onConfirm(JSONObject data);

    void onFailed(String desc);

    void onCancel();

    void onAddictLimit(AddictLimitType addictLimitType);
}
