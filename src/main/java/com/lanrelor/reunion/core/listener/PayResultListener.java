/*
 * Pay-order result: the PayOrderResponse on success, otherwise a ret code and message.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.response.PayOrderResponse;

public interface PayResultListener {
    void onSuccess(PayOrderResponse payOrder);

    void onFail(int ret, String msg);
}
