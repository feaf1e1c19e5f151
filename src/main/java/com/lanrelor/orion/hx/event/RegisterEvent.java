/*
 * Represents a registration whose time, type and user name are fixed at construction. The
 * constructor runs every check before assigning any field, so bad input throws AppRuntimeException
 * and no event is built. With no setters, toJson writes exactly the three constructor values into
 * a JSONObject.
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

public class RegisterEvent
        extends BaseEvent {
    private long   regTime;
    private int    regType;// 注册方式
    private String userName;

    /**
     * Checks run in the order time, type, name, so the first failing one decides the message.
     */
    public RegisterEvent(long regTime, int regType, String userName) throws AppRuntimeException {
        // 校验注册时间
        {
            checkRegTime(regTime);
        }
        // 校验注册方式
        {
            checkRegType(regType);
        }

        //校验 userName非空
        if (StringHelper.isRealEmpty(userName)) {
            throw new AppRuntimeException("[can't use empty userName.]");
        }

        this.regTime = regTime;
        this.regType = regType;
        this.userName = userName;
    }

    /**
     * Zero and above pass; for example, -1 throws "[can't use invalid 'regType' -1]".
     */
    public static void checkRegType(int regType)
            throws AppRuntimeException {
        if (regType < 0) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid 'regType' %d]",
                    regType));
        }
    }

    /**
     * Public and static, so it can be called on a time before constructing; validity rests on
     * TimeHelper.isValidTime.
     */
    public static void checkRegTime(long regTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(regTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid 'regTime' %s]",
                    regTime));
        }
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is considered.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // A supplied empty object is discarded for a new one; a non-empty one has these three keys
        // added or overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            {
                // 用户注册时间
                targetJsonData.put("regTime", this.regTime);
            }
            {
                // 用户注册方式
                targetJsonData.put("regType", this.regType);
            }
            {
                // 用户名
                targetJsonData.put("userName", this.userName);
            }
            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs and returns an empty object; keys already put stay in the caller's object.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }
}
