/*
 * Payment result given to the game: success, still processing, an error text, cancel, or an
 * anti-addiction stop.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

public interface ReunionPayListener {
    void onSuccess();

    void onDealing();

    void onError(String errMsg);

    void onCancel();

    void onAddictLimit(AddictLimitType addictLimitType);
}
