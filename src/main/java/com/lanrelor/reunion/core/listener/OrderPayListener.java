/*
 * Order payment result: success, or failure with the server's ret code and message.
 */
package com.lanrelor.reunion.core.listener;

public interface OrderPayListener {
    void onSuccess();

    void onFail(int ret, String msg);
}
