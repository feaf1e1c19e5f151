/*
 * Builds a DefaultPayRequest under message type 403, so RequestSender posts it to the 403 path.
 * Its constructor takes fourteen arguments, one fewer than the parent's.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.annotation.MessageType;

/**
 * 预下单请求（needTrade），无转单号；应答为 PrePayOrderResponse
 */
@MessageType(msgType = 403)
public class InfullPayRequest extends DefaultPayRequest {

    public InfullPayRequest(String appId, int infullType, String appOrderNo, String centerOrderNo,
                            String productId, String productType, String productName, String productDesc,
                            String infullData, int mediaId, int currencyType, int rechargeCount,
                            String remark, String cacheInfo) {
        // Null fills orderNoTransferred, so sign skips that key and the JSON put removes it.
        super(appId, infullType, appOrderNo, null, centerOrderNo, productId, productType, productName,
                productDesc, infullData, mediaId, currencyType, rechargeCount, remark, cacheInfo);
    }
}
