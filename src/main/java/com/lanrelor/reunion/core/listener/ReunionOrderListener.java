/*
 * Tells the game that an order was replaced, with a note and extra data.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionOrderListener {
    void onReplaceOrder(String note, JSONObject extra);
}
