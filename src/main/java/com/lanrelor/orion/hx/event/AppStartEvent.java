/*
 * Builds the JSON body of an app start event, carrying the start time given at construction.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App start record, sent once by initOrion.
 */
public class AppStartEvent
        extends BaseEvent {
    private long startTime;

    public AppStartEvent(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first argument is used; with none, or with a null array, a new object is
        // started.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // A supplied but empty object is replaced, not filled. A non-empty one gets startTime
        // added or overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            // A non-empty supplied object is changed in place and returned, so {"a":1} becomes
            // {"a":1,"startTime":t} in the caller's own instance.
            targetJsonData.put("startTime", this.startTime);// 启动时间
            return targetJsonData;
        } catch (JSONException jsonException) {
            LogHelper.printStackTrace(jsonException);
            // On failure the caller gets a fresh empty object, not its own partly filled one.
            return new JSONObject();
        }
    }
}
