/*
 * Web view result: success, a failure message, or a back action that carries data.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionWebViewListener {
    void onSuccess();

    void onFailed(String errMsg);

    void onBack(JSONObject data);
}
