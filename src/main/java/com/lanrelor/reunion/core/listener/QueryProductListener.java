/*
 * Product lookup result: the ProductInfo, or an error message.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.ProductInfo;

public interface QueryProductListener {
    void onSuccess(ProductInfo product);

    void onError(String errMsg);
}
