/*
 * One callback that reports whether an action is allowed, together with extra JSON data.
 */
package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface FlagExtraListener {
    void onFinish(boolean allow, JSONObject extra);
}
