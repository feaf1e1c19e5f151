/*
 * Holds a phone-binding record made of a bind time and a mobile string, and toJson, the BaseEvent
 * override, writes both into a JSONObject. The setters chain by returning this and store values as
 * given. checkBindTime and checkMobile are separate static checks that a caller runs before
 * setting if it wants bad input rejected.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEvent
        extends BaseEvent {

    private long   bindTime;
    private String mobile;

    /**
     * Throws unless TimeHelper.isValidTime accepts the value, echoing the value in the message.
     */
    public static void checkBindTime(long bindTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(bindTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid 'bindTime' %s]",
                    bindTime));
        }
    }

    public static void checkMobile(String mobile)
            throws AppRuntimeException {
        if (StringHelper.isRealEmpty(mobile)) {
            throw new AppRuntimeException("[can't use empty mobile.]");
        }
    }

    public BindEvent setBindTime(long bindTime) {
        this.bindTime = bindTime;
        return this;
    }

    public BindEvent setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is read; a null or empty argument list leads to a fresh object.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // An empty supplied object is replaced, so the caller's own instance is filled in place
        // only when it already holds keys.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            {

                targetJsonData.put("bindTime", this.bindTime);// 绑定时间
            }
            {
                // In org.json a null value removes the key, so an unset mobile leaves no "mobile"
                // entry.
                targetJsonData.put("mobile", this.mobile);// 手机号
            }
            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs the trace and returns an empty object; keys already put into a caller's object
            // stay there.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }
}
