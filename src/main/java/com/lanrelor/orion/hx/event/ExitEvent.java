/*
 * Holds an exit time and an exit type, and toJson writes both into a JSONObject. setExitTime
 * chains by returning this and throws AppRuntimeException, leaving the field unchanged, unless
 * TimeHelper.isValidTime accepts the value. exitType is written as it stands.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitEvent
        extends BaseEvent {
    private long exitTime;
    private int exitType;

    public ExitEvent setExitTime(long exitTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(exitTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid exitTime: %s]",
                    exitTime));
        }
        this.exitTime = exitTime;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is read; without one a fresh object is built.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // A supplied empty object is swapped for a new one; a non-empty one gets its exitTime and
        // exitType keys added or overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            {

                targetJsonData.put("exitTime", this.exitTime);// 退出时间
            }
            {

                targetJsonData.put("exitType", this.exitType);// 退出方式
            }

            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs the trace and returns an empty object, not the partly filled target.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }
}
