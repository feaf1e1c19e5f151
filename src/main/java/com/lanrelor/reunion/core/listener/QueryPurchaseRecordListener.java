/*
 * Purchase-record lookup result: a record, none found, or an error. These match CallbackCode 1201
 * to 1203.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.ProductPurchaseRecord;

public interface QueryPurchaseRecordListener {
    void onSuccess(ProductPurchaseRecord record);

    void onNotFound();

    void onError(String errMsg);
}
