/*
 * Result of binding a game user id: success with data, cancel, or failure with code and message.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionBindCpUserListener {
    void onSuccess(JSONObject data);

    void onCancel();

    void onFailed(int code, String msg);
}
