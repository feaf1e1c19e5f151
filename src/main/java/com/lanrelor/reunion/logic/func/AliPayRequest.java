/*
 * Order request sent under message type 402 rather than 401. It adds no fields of its own, so
 * signing and the JSON data come entirely from DefaultPayRequest.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;

/**
 * 支付宝交易下单请求，字段同 DefaultPayRequest
 */
@MessageType(msgType = 402)
public class AliPayRequest extends DefaultPayRequest {

    public AliPayRequest(String appId, int infullType, String appOrderNo, String orderNoTransferred,
                         String centerOrderNo, String productId, String productType, String productName,
                         String productDesc, String infullData, int mediaId, int currencyType, int rechargeCount,
                         String remark, String cacheInfo) {
        // Arguments are passed by position in the parent's order, so two String arguments swapped
        // here would still compile.
        super(appId, infullType, appOrderNo, orderNoTransferred, centerOrderNo, productId, productType, productName,
                productDesc, infullData, mediaId, currencyType, rechargeCount, remark, cacheInfo);
    }
}
