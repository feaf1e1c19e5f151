/*
 * Login result given to the game: success with data, failure with code and message, or an
 * anti-addiction stop with its AddictLimitType.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

public interface ReunionLoginListener {
    void onSuccess(JSONObject data);

    void onFailed(int code, String msg);

    void onAddictLimit(AddictLimitType addictLimitType);
}
