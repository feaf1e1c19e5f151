/*
 * Order status query result: the parsed OrderQueryResponse, or a ret code and message.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.response.OrderQueryResponse;

public interface OrderStatusListener {
    void onSuccess(OrderQueryResponse queryOrderResponse);

    void onFail(int ret, String msg);
}
