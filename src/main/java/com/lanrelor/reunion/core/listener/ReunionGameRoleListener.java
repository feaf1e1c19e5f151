/*
 * Role operation result: success, or failure with an error message.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionGameRoleListener {
    void onSuccess();

    void onFailed(String errMsg);
}
