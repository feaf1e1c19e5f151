/*
 * Logout result: success, or failure with an error message.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionLogoutListener {
    void onSuccess();

    void onFailed(String errMsg);
}
