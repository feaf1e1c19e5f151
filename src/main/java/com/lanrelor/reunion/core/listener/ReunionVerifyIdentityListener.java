/*
 * Identity verification result: success with data, a failure message, or unsupported.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionVerifyIdentityListener {
    void onSuccess(JSONObject data);

    void onFailed(String errMsg);

    void onUnsupported();
}
